/*
 * Copies every entry between the default preferences and a private store named "tmp", in either
 * direction, and rebuilds each entry's type on the way. Both methods wrap the source map in a
 * JSONObject and read each value back as a string with getString. They then choose putInt,
 * putBoolean or putString from the part of the key before its first underscore.
 */
package jmbc.timeWidget.lite;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONSharedPreferences {
	 
    public static void saveAllJSONObject(Context context) throws JSONException {
	    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
	    SharedPreferences mPrefs = context.getSharedPreferences("tmp", Context.MODE_PRIVATE);
	    JSONObject js = new JSONObject(mPrefs.getAll());
	    SharedPreferences.Editor editor = settings.edit();
	    Iterator<String> iter = js.keys();
	    while (iter.hasNext()) {
	        String keys = iter.next();
	        String value = js.getString(keys);
	        // the prefix before the first '_' decides the stored type
	        String[] key = keys.split("_");
	        // For example, "fontsize_time" yields "fontsize" and is stored with putInt, while
	        // "font_time" yields "font" and falls through to putString. A key with no underscore,
	        // such as "color", is its own prefix. In the boolean branch, any value other than
	        // exactly "true" is stored as false. A non-integer value makes parseInt throw
	        // NumberFormatException, and that throw skips the commit.
	        if (key[0].equals("color") || key[0].equals("fontId") || key[0].equals("fontsize") || key[0].equals("fontscale") || key[0].equals("level") || key[0].equals("backgroundcolor") )
	        	editor.putInt(keys, Integer.parseInt(value));
	        else if (key[0].equals("fill") || key[0].equals("bold") || key[0].equals("shadow") || key[0].equals("hour24") || key[0].equals("battery") || key[0].equals("alarm") )
	        	editor.putBoolean(keys,value.equals("true"));
	        else 
	        	editor.putString(keys,value);
	     }
	    editor.commit();
    }

    public static SharedPreferences loadAllJSONObject(Context context) throws JSONException
    {
    	SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
    	JSONObject js = new JSONObject(settings.getAll());
    	SharedPreferences mPrefs = context.getSharedPreferences("tmp", Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = mPrefs.edit();
    	// The store is emptied and committed first, so keys that are no longer in the default
    	// preferences do not remain in "tmp". A fresh editor is then opened for the copy.
    	editor.clear();
    	editor.commit();
    	editor = mPrefs.edit();
    	Iterator<String> iter = js.keys();
    	while (iter.hasNext()) {
    		String keys = iter.next();
    		String value = js.getString(keys);
    		// the prefix before the first '_' decides the stored type
    		String[] key = keys.split("_");
    		if (key[0].equals("color") || key[0].equals("fontId") || key[0].equals("fontsize") || key[0].equals("fontscale") || key[0].equals("level") || key[0].equals("backgroundcolor") )
    			editor.putInt(keys, Integer.parseInt(value));
    		else if (key[0].equals("fill") || key[0].equals("bold") || key[0].equals("shadow") || key[0].equals("hour24") || key[0].equals("battery") || key[0].equals("alarm") )
    			editor.putBoolean(keys,value.equals("true"));
    		else 
    			editor.putString(keys,value);
    	}
	    editor.commit();
	    return mPrefs;
    }
}
