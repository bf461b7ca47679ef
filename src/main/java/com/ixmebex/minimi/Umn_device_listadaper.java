package com.ixmebex.minimi;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.ArrayList;

// SKELETON: filled by issue 7
public class Umn_device_listadaper extends BaseExpandableListAdapter {
	private ArrayList<Umn_device_listgrp> DataList;
	public Umn_device_listadaper(Context context, int layout, ArrayList<Umn_device_listgrp> DataList) { this.DataList = DataList; }
	public int getGroupCount() { return DataList.size(); }
	public int getChildrenCount(int g) { return DataList.get(g).child.size(); }
	public Object getGroup(int g) { return DataList.get(g); }
	public Object getChild(int g, int c) { return DataList.get(g).child.get(c); }
	public long getGroupId(int g) { return g; }
	public long getChildId(int g, int c) { return c; }
	public boolean hasStableIds() { return false; }
	public View getGroupView(int g, boolean e, View v, ViewGroup p) { return new View(p.getContext()); }
	public View getChildView(int g, int c, boolean l, View v, ViewGroup p) { return new View(p.getContext()); }
	public boolean isChildSelectable(int g, int c) { return true; }
}
