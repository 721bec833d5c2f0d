/*
 * Holds one transition's animation name with separate cell and desk control lists; construction
 * starts both lists empty, the name null and the play count at 5.
 */
package com.jallara.launcherlib;

import java.util.ArrayList;
import java.util.List;

public class TransitionInfo {
	
	 public List<TransitionControlInfo> arrayCell;
	 public List<TransitionControlInfo> arrayDesk;
	  
	 public String animation_name;

	 public int nMaxKeyCount;
	 
	 public float animation_playTimes; // desk 에만 있는 옵션.
	 
	public void Init() {
		arrayCell = new ArrayList<TransitionControlInfo>();
		arrayDesk = new ArrayList<TransitionControlInfo>();
		animation_name = null;
	}
 
	 public TransitionInfo() {		
		Init();
		SettingFromXMLParser();
	 }
	 	 
	 public void SettingFromXMLParser() {
		 // Animation setting.
		 animation_playTimes = 5;
	}

}
