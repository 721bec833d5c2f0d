package com.jallara.launcherlib;

/**
 * Keyframe plus control options; m_control_type is "desk" or "cell".
 */
public class TransitionControlInfo extends TransitionInfoKeyframe {
	
	public String type;			// desk & cell 공통옵션
	
	// cell can only use.
	public String direction;	// cell에만 있는 옵션.
	
	public String m_control_type;	// desk or cell 구분을 위한 변수.
	
	public float delay;
	 
	
	
	public boolean IsDeskControlType() {
		// A null control type makes this and IsCellControlType throw.
		return m_control_type.equals("desk");
	}	
	
	public boolean IsCellControlType() {
		return m_control_type.equals("cell");
	}	
	
	public String getControlType() {
		return m_control_type;
	}
	
	public TransitionControlInfo(String control_type) {
		m_control_type = control_type;		
		type = null;
		direction = null;
		delay = 0.f;
	}

}
