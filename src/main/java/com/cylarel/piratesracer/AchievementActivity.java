/*
 * Shows a list of 17 achievements, each with a name, a description and an unlocked flag read from
 * the app's private file achis.ini. Both onCreate and onResume rebuild the adapter from
 * readAchievements, which pairs two fixed string arrays with the flags from LoadAchivementFromFile
 * by index. UserItemAdapter inflates one listitem row per entry and shows the lock image only for
 * unlocked entries. The list view is held in a static field, so onResume depends on onCreate
 * having set it first.
 */
package com.cylarel.piratesracer;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import net.gree.asdk.R;

public class AchievementActivity extends Activity{
	
	private static ListView listView;
	private UserItemAdapter adapter;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.achievements);
        // The row data is built here; the simple_list_item_1 id only satisfies the ArrayAdapter
        // constructor, because getView inflates its own row layout.
        adapter = new UserItemAdapter(this, android.R.layout.simple_list_item_1, readAchievements());
        listView = (ListView)findViewById(R.id.ListViewId);
        listView.setAdapter(adapter);
        // Tapping an entry does nothing.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			}
		});
	}
	
	/**
	 * Reads one integer per line from achis.ini for 17 lines, and only the value 1 marks an entry
	 * unlocked; a line of 0 or 2 leaves it locked. A missing file silently gives all false, while
	 * a short file (readLine returns null and parseInt throws) or a non-numeric line shows a toast
	 * and also gives all false.
	 */
	public boolean[] LoadAchivementFromFile()
	{		
		final int NUMBER_OF_ACHIEVEMENTS = 17;
		boolean[] achilist = new boolean[NUMBER_OF_ACHIEVEMENTS];
		try {
    		//Reader for achis.ini
    		try (InputStreamReader inputreader = new InputStreamReader(this.openFileInput("achis.ini"));
    		BufferedReader buffreader = new BufferedReader(inputreader)) {
    		//Read and parse the unlocked flags from achis.ini
    		for (int i = 0; i < NUMBER_OF_ACHIEVEMENTS; i++)
    			achilist[i] = (Integer.parseInt(buffreader.readLine()) == 1);
    		}
		} 
		catch (FileNotFoundException e)
		{
			for (int i = 0; i < NUMBER_OF_ACHIEVEMENTS; i++)
				achilist[i] = false;
		}
        catch (Exception e) 
        {
        	Toast.makeText(this, "Error during loading achievements!" + e.getMessage(), Toast.LENGTH_SHORT).show();
        	// Clears any flags already set from the lines read before the failure, so a partly
        	// read file never yields a mix.
        	for (int i = 0; i < NUMBER_OF_ACHIEVEMENTS; i++)
				achilist[i] = false;
        }
		return achilist;
	}
	
	/**
	 * Index i ties together a name, a description and the flag from line i+1 of achis.ini, so both
	 * arrays must keep 17 entries in the same order as the file.
	 */
	private ArrayList<MyAchievement> readAchievements()
	{		
		final int NUMBER_OF_ACHIEVEMENTS = 17;
		
		String[] achiNameList = {"20m jump", "40m jump", "60m jump", "80m jump", "100m jump", "Explosion #1",
				"Explosion #2", "Explosion #3", "Death No. 100", "Death No. 1000", "3x seagulls", "10x seagulls",
				"100x seagulls", "1000x seagulls", "Somersault 1x", "Somersault 3x", "Somersault 5x"}; 
        
        String[] achiDescList = {"You reached 20m height jump.", "You reached 40m height jump.",
        		"You reached 60m height jump.", "You reached 80m height jump.", "You reached 100m height jump.",
        		"Explose 3 or more mines/explosive barrels at the same time.",
        		"Explose 5 or more mines/explosive barrels at the same time.",
        		"Explose 10 or more mines/explosive barrels at the same time.", "You reached 100th death.",
        		"You reached 1000th death.", "You hit 3 seagulls!", "You hit 10 seagulls!", "You hit 100 seagulls!",
        		"You hit 1000 seagulls!", "You did 1 somersault.", "You did 3 somersaults.", "You did 5 somersaults."}; 
        		
		boolean[] achiLockList  = LoadAchivementFromFile();
		
		final ArrayList<MyAchievement> myAchievements = new ArrayList<MyAchievement>();
		
		for (int i = 0; i < NUMBER_OF_ACHIEVEMENTS; i++)
			myAchievements.add(new MyAchievement(i, achiNameList[i], achiLockList[i], achiDescList[i]));	
		
		return myAchievements;
		
	}
	
	
	
	
	/**
	 * Inner class so that getView can call the activity's getSystemService to obtain the inflater.
	 */
	public class UserItemAdapter extends ArrayAdapter<MyAchievement> {  
		  
	    private ArrayList<MyAchievement> achievements;  
	  
	    public UserItemAdapter(Context context, int textViewResourceId, ArrayList<MyAchievement> achievements) {  
	        super(context, textViewResourceId, achievements);  
	        this.achievements = achievements;  
	    }  
	    public ArrayList<MyAchievement> getAchievements() {  
	        return this.achievements;  
	    }  
	  
	    @Override  
	    public View getView(int position, View convertView, ViewGroup parent) {  
	  
	        View v = convertView;  
	  
	        // Reuses a recycled row when the list passes one in and inflates listitem only when it
	        // does not.
	        if(v == null) {  
	            LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
	            v = vi.inflate(R.layout.listitem, null);  
	        }  
	  
	        MyAchievement achievement = achievements.get(position);  
	  
	        if (achievement != null) {
	  
	        	TextView nameText = (TextView)v.findViewById(R.id.name);
	        	TextView descText = (TextView)v.findViewById(R.id.desc);
	        	ImageView lockImage = (ImageView)v.findViewById(R.id.lockimage);
	  
	            // Each view lookup is null-checked, so a row layout that lacks one of these ids
	            // still renders the remaining fields.
	            if (nameText != null) 
	            {
	                nameText.setTextSize(22);
	                nameText.setText(achievement.getName());  
	            }                            
	            
	            if(descText != null)
	            {
	            	descText.setTextSize(14);
	            	descText.setText(achievement.getDesc());  	
	            }
	            
	            // GONE removes the image from the row's layout instead of leaving blank space, and
	            // the image is visible only when isUnlocked() returns true.
	            if (lockImage != null)            	
	            	lockImage.setVisibility(achievement.isUnlocked() ? View.VISIBLE : View.GONE);	       
	        }
	        return v;  
	    }  
	}
	
	@Override
	public void onResume() 
	{
	    super.onResume(); 
	    // Rebuilt on every resume, so changes to achis.ini made while another screen was showing
	    // appear when the user returns.
	    adapter = new UserItemAdapter(this, android.R.layout.simple_list_item_1, readAchievements());
        listView.setAdapter(adapter);
	}
	
	@Override
    public void onDestroy()
    {
	    super.onDestroy();
    }
}
