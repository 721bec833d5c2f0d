package com.jallara.launcherlib;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts with null strings, a zero pivot, row and column 0, and empty key and key-value lists.
 */
public class TransitionInfoKeyframe {
		
	public String property; 	// desk 공통 option
	
	public int select_cell_row;	// cell 에만 있는 select_cell_row
	public int select_cell_col;	// cell 에만 있는 select_cell_col
	public String keyvalue_type;	//	 cell 에만 있는 keyvalue_type;
	
	public List<Float> array_key;
	public List<Float> array_keyvalue;
	
	/**
	 * Indexed x, y, z.
	 */
	public float pivot[] = new float[3];
	public String target = null;
	
	
	
	public TransitionInfoKeyframe() {
		property = null;
		
		for(int i=0; i<3; i++){
			pivot[i] = 0.0f;		
		}
		
		target = null;		
	
		select_cell_row = 0;	
		select_cell_col = 0;
		keyvalue_type = null;	
		
		array_key = new ArrayList<Float>();
		array_keyvalue = new ArrayList<Float>();
	}
}
