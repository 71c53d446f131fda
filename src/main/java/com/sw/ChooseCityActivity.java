/*
 * Lets the user pick a city from a two-level list: each group is a province from
 * GlobalData.PROVINCES, and each child is one of that province's cities. The adapter reads the
 * shared province list on every call, so the list must be filled before this screen opens. Tapping
 * a city writes it into GlobalData and raises QueryMovieThread.STOP. The screen then finishes with
 * RESULT_OK for the caller that started it for a result.
 */
package com.sw;

import android.app.ExpandableListActivity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import com.sw.model.City;
import com.sw.util.GlobalData;
import com.sw.util.QueryMovieThread;

public class ChooseCityActivity extends ExpandableListActivity {
	/**
	 * Holds the City of the child row most recently built by getChildView. Each row also keeps its
	 * own City in its tag, and that tag is what the click listener reads.
	 */
	private City currentCity;

	ExpandableListAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mAdapter = new MyExpandableListAdapter();
		setListAdapter(mAdapter);
		registerForContextMenu(getExpandableListView());
		GlobalData.TIME_TO_EXIT = false;
	}


	public class MyExpandableListAdapter extends BaseExpandableListAdapter {

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Both lookups index straight into GlobalData.PROVINCES and the province's city list,
			// so positions past their ends throw IndexOutOfBoundsException.
			return GlobalData.PROVINCES.get(groupPosition).getCityList().get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return GlobalData.PROVINCES.get(groupPosition).getCityList().size();
		}

		/**
		 * Builds a fresh white row, 64 pixels high, with a 36-pixel left indent. Group rows and
		 * child rows both use it, and neither getChildView nor getGroupView reuses convertView.
		 */
		public TextView getGenericView() 
		{
			// Layout parameters for the ExpandableListView
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, 64);

			TextView textView = new TextView(ChooseCityActivity.this);
			textView.setLayoutParams(lp);
			// Center the text vertically
			textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			// Set the text starting position
			textView.setPadding(36, 0, 0, 0);
			textView.setTextColor(getResources().getColor(R.color.white));
			return textView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			
			TextView textView = getGenericView();
			currentCity = (City)getChild(groupPosition, childPosition);
			textView.setText(currentCity.getName());
			// The City is stored as the row's tag, so the one shared click listener can tell which
			// city was tapped without knowing any positions.
			textView.setTag(currentCity);
			
			textView.setOnClickListener(cityClickListener);
			
			textView.setTextColor(getResources().getColor(R.color.white));
			return textView;
		}
		
		@Override
		public Object getGroup(int groupPosition) {
			return GlobalData.PROVINCES.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return GlobalData.PROVINCES.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			TextView textView = getGenericView();
			textView.setText(GlobalData.PROVINCES.get(groupPosition).getName());
			textView.setTextColor(getResources().getColor(R.color.white));
			return textView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

	}
	
	/**
	 * One listener serves every city row. It sets QueryMovieThread.STOP to true before storing the
	 * tapped City and its name in GlobalData. It then returns RESULT_OK with no data intent.
	 */
	private View.OnClickListener cityClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			QueryMovieThread.STOP = true;
			GlobalData.CITY = (City)v.getTag();
			GlobalData.CITY_NAME = ((City)v.getTag()).getName();
			GlobalData.IS_SELECT_CITY = true;
			ChooseCityActivity.this.setResult(RESULT_OK,null);
			ChooseCityActivity.this.finish();
		}
	};
	

}
