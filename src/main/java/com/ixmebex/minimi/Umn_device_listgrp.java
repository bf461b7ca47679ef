package com.ixmebex.minimi;

import java.util.ArrayList;

//Device screen group : child rows "name_model1_model2_MAC_Y|N", "Add New Device" last
public class Umn_device_listgrp {
	public String groupName;
	public ArrayList<String> child = new ArrayList<String>();
	public String conDevName = "";

	public Umn_device_listgrp(String groupName) {
		this.groupName = groupName;
	}

	//모든 장치 연결 단절 표시
	public void All_ChildDeviceDisconnect() {
		for(int i=0; i<child.size(); i++){
			String[] lineArr = child.get(i).split("_");
			if( lineArr.length == 5 ){
				child.set(i, lineArr[0] + "_" + lineArr[1] + "_" + lineArr[2] + "_" + lineArr[3] + "_N");
			}
		}
	}

	//해당 장치만 연결 표시, 장치명 저장
	public boolean All_ChildDeviceConnect(String mac) {
		int idx = Get_ChildDeviceIdx(mac);
		if( idx == -1 ){
			return false;
		}
		All_ChildDeviceDisconnect();
		String[] lineArr = child.get(idx).split("_");
		child.set(idx, lineArr[0] + "_" + lineArr[1] + "_" + lineArr[2] + "_" + lineArr[3] + "_Y");
		conDevName = lineArr[0];
		return true;
	}

	public int Get_ChildDeviceIdx(String mac) {
		for(int i=0; i<child.size(); i++){
			String[] lineArr = child.get(i).split("_");
			if( lineArr.length == 5 && lineArr[3].equals(mac) ){
				return i;
			}
		}
		return -1;
	}

	//"Add New Device" 앞에 추가
	public void Add_ChildDevice(String row) {
		child.add(child.size() - 1, row);
	}
}
