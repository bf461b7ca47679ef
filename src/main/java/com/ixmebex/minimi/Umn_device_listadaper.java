/*
 * Draws the Umn_device_listgrp list as expandable rows. Group rows show the group name and an
 * arrow only when the group has children. Child rows split their string on "_" and show either a
 * plain row with the add icon or a device row whose icon shows whether it is connected. Only the
 * connected row's button reacts, by asking Umn_main to disconnect.
 */
package com.ixmebex.minimi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;

//Device screen ExpandableListView adapter
public class Umn_device_listadaper extends BaseExpandableListAdapter {
	private LayoutInflater mInflater;
	private int childLayout;
	private ArrayList<Umn_device_listgrp> DataList;

	public Umn_device_listadaper(Context context, int layout, ArrayList<Umn_device_listgrp> DataList) {
		this.mInflater = LayoutInflater.from(context);
		this.childLayout = layout;
		this.DataList = DataList;
	}

	public int getGroupCount() { return DataList.size(); }
	public int getChildrenCount(int g) { return DataList.get(g).child.size(); }
	public Object getGroup(int g) { return DataList.get(g); }
	public Object getChild(int g, int c) { return DataList.get(g).child.get(c); }
	public long getGroupId(int g) { return g; }
	public long getChildId(int g, int c) { return c; }
	/**
	 * Ids are plain positions, so they change whenever the lists change.
	 */
	public boolean hasStableIds() { return false; }
	public boolean isChildSelectable(int g, int c) { return true; }

	public View getGroupView(int groupPosition, boolean isExpanded, View v, ViewGroup parent) {
		if (v == null) {
			v = mInflater.inflate(R.layout.fmn_device_grouprow, parent, false);
		}
		TextView tvName = (TextView)v.findViewById(R.id.devicegrp_tv_devname);
		tvName.setText(DataList.get(groupPosition).groupName);

		//펼침 상태 표시 (자식이 있는 그룹만)
		ImageButton ibMenu = (ImageButton)v.findViewById(R.id.devicegrp_ib_menust);
		// The arrow takes neither focus nor clicks, so a tap falls through to the group row, which
		// expands it.
		ibMenu.setFocusable(false);
		ibMenu.setClickable(false);
		if( getChildrenCount(groupPosition) == 0 ){
			ibMenu.setVisibility(View.INVISIBLE);
		}else{
			ibMenu.setVisibility(View.VISIBLE);
			ibMenu.setImageResource(isExpanded ? R.drawable.icon_arrow_up : R.drawable.icon_arrow_down);
		}
		return v;
	}

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View v, ViewGroup parent) {
		if (v == null) {
			v = mInflater.inflate(childLayout, parent, false);
		}
		String data = DataList.get(groupPosition).child.get(childPosition);
		TextView tvName = (TextView)v.findViewById(R.id.devicechild_tv_devicename);
		ImageButton ibDev = (ImageButton)v.findViewById(R.id.devicechild_ib_adddev);
		ibDev.setFocusable(false);
		// A recycled view may still carry the disconnect listener of a connected row, so it is
		// cleared on each bind. setOnClickListener below makes the button clickable again, only
		// for a "Y" row.
		ibDev.setOnClickListener(null);
		ibDev.setClickable(false);

		// E.g. "minimi R20_AB_CD_11:22:33:44:AB:CD_Y" gives five parts and shows "minimi
		// R20(AB:CD)" with the online icon; "Add New Device" gives one part.
		String[] lineArr = data.split("_");
		if( lineArr.length < 5 ){	//Add New Device
			tvName.setText(data);
			ibDev.setImageResource(R.drawable.device_adddev);
		}else{
			tvName.setText(lineArr[0] + "(" + lineArr[1] + ":" + lineArr[2] + ")");
			if( lineArr[4].equals("Y") ){	//연결된 장치 : 버튼으로 연결 단절
				ibDev.setImageResource(R.drawable.device_online);
				ibDev.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						((Umn_main)Umn_main.mContext_main).Set_DeviceDisConnect();
					}
				});
			}else{
				ibDev.setImageResource(R.drawable.device_offline);
			}
		}
		return v;
	}
}
