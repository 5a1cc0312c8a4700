/*
 * List of reader buttons with bulk operations over every element. Buttons are grouped by type into
 * a right bar and a top bar, and each of the 13 ButtonType values belongs to exactly one group.
 * setOn(type) and setOff(type) affect every button with that type, duplicates included.
 */
package com.lanritro.activity.pubreader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PubReaderButtonList extends ArrayList<PubReaderButton>{

	/**
	 * The eight right-bar types, used by setRightBarButtonOnOff.
	 */
	private static final List<PubReaderButton.ButtonType> rightBarButtonList = Arrays.asList(PubReaderButton.ButtonType.PRODUCTS, 
			PubReaderButton.ButtonType.VIDEOS, 
			PubReaderButton.ButtonType.BOOTHS, 
			PubReaderButton.ButtonType.ENQUIRE, 
			PubReaderButton.ButtonType.WEBS, 
			PubReaderButton.ButtonType.BOOKMARKS, 
			PubReaderButton.ButtonType.RECORDS, 
			PubReaderButton.ButtonType.EMAILS); 

	/**
	 * The five top-bar types, used by setTopBarButtonOnOff.
	 */
	private static final List<PubReaderButton.ButtonType> topBarButtonList = Arrays.asList(PubReaderButton.ButtonType.HOME, 
			PubReaderButton.ButtonType.CATEGORY, 
			PubReaderButton.ButtonType.GUIDE, 
			PubReaderButton.ButtonType.QRCODE,
			PubReaderButton.ButtonType.VIRTUALZONE);

	public void setAllButtonEnabled(boolean b){
		// Changes only the enabled state, leaving alpha and images as they are, unlike
		// PubReaderButton.setDim.
		for(int i = 0; i < size(); i++){
			get(i).setEnabled(b);
		}
	}


	public void setAllButtonOnOff(boolean b){
		for(int i = 0; i < size(); i++){
			get(i).setOnOff(b);
		}
	}


	public void setRightBarButtonOnOff(boolean b){
		for(int i = 0; i < size(); i++){
			// A button with a null type is in neither group and is skipped.
			if(rightBarButtonList.contains(get(i).getType())){
				get(i).setOnOff(b);
			}
		}
	}

	public void setTopBarButtonOnOff(boolean b){
		for(int i = 0; i < size(); i++){
			if(topBarButtonList.contains(get(i).getType())){
				get(i).setOnOff(b);
			}
		}
	}
	
	public void setOn(PubReaderButton.ButtonType type){
		for(int i = 0; i < size(); i++){
			// A null type matches buttons that have no type set, whose setOn then returns without
			// effect.
			if(type == get(i).getType()){
				get(i).setOn();
			}
		}
	}
	
	public void setOff(PubReaderButton.ButtonType type){
		for(int i = 0; i < size(); i++){
			if(type == get(i).getType()){
				get(i).setOff();
			}
		}
	}

}
