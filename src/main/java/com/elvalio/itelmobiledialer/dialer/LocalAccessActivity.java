/*
 * Shows a fixed list of three "Call Back" access numbers under a country heading. The list is
 * built in onCreate and shown through an ArrayAdapter subclass that inflates one row per
 * AccessEntry. The cancel button leaves the screen through onBackPressed.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hell2home_telecom.mobiledialer.hello2home.R;

import java.util.ArrayList;

public class LocalAccessActivity extends Activity implements View.OnClickListener {
	TextView countryNameView;
	/**
	 * Filled once in onCreate; the adapter shows the entries in the order they were added.
	 */
	ArrayList<AccessEntry> entries; 
	
	
	@Override
	public void onClick(View v) {
		
		switch(v.getId())
		{
	
		// Only the cancel button is handled; clicks on other views do nothing.
		case R.id.cancel_button:
			onBackPressed();
			break;

		}
		
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.local_access_layout);
		countryNameView = (TextView) findViewById(R.id.name);
		countryNameView.setText("Brunei Darussalam");
		entries = new ArrayList<AccessEntry>();
		AccessEntry entry1 = new AccessEntry("Call Back", "+15550100011");
		AccessEntry entry2 = new AccessEntry("Call Back", "+15550100015");
		AccessEntry entry3 = new AccessEntry("Call Back", "+15550100018");
		
		entries.add(entry1);
		entries.add(entry2);
		entries.add(entry3);
		
		
		AccessEntryAdapter adapter = new AccessEntryAdapter(this, entries);
		
		ListView listView = (ListView) findViewById(android.R.id.list);
		listView.setAdapter(adapter);
	
	}
	
	public class AccessEntry
	{
		/**
		 * Shown in the row's first text view.
		 */
		public String title;
		public String number;
		
		public AccessEntry(String title,String number)
		{
			this.title=title;
			this.number=number;
		}
	}
	
	public class AccessEntryAdapter extends ArrayAdapter<AccessEntry>
	{

		public AccessEntryAdapter(Context context,
				ArrayList<AccessEntry> objects) {
			// Resource id 0 is passed because getView always inflates its own row layout, so the
			// adapter's default view creation is never used.
			super(context, 0, objects);
		}
		
		 @Override
		 public View getView(int position, View convertView, ViewGroup parent) {
		 // Get the data item for this position
		 AccessEntry entry = getItem(position);    
		 // Check if an existing view is being reused, otherwise inflate the view
		 if (convertView == null) {
		    // Inflates only when no recycled row is available; attachToRoot is false because the
		    // ListView adds the row itself.
		    convertView = LayoutInflater.from(getContext()).inflate(R.layout.local_access_row_item, parent, false);
		 }
		 // Lookup view for data population
		 TextView titleView = (TextView) convertView.findViewById(R.id.textView1);
		 TextView numberView = (TextView) convertView.findViewById(R.id.textView2);
		 
		 // Populate the data into the template view using the data object
		 titleView.setText(entry.title);
		 numberView.setText(entry.number);
		 
		 // Return the completed view to render on screen
		 return convertView;
		 }
	}
}
