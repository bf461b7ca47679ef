package com.ixmebex.minimi;

import java.util.ArrayList;

// SKELETON: filled by issue 7
public class Umn_device_listgrp {
	public String groupName;
	public ArrayList<String> child = new ArrayList<String>();
	public String conDevName = "";
	public Umn_device_listgrp(String groupName) { this.groupName = groupName; }
	public void All_ChildDeviceDisconnect() {}
	public boolean All_ChildDeviceConnect(String mac) { return false; }
	public int Get_ChildDeviceIdx(String mac) { return -1; }
	public void Add_ChildDevice(String row) {}
}
