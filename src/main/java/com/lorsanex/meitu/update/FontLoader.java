/*
 * Builds a list of typefaces from the app's assets. Index 0 is always Typeface.DEFAULT, followed
 * by one typeface per file in the fonts asset folder in listed order. Returns null for a null
 * context or asset manager, or when listing the folder fails.
 */
package com.lorsanex.meitu.update;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.io.IOException;
import java.util.ArrayList;

public final class FontLoader {
	public static ArrayList<Typeface> loadFonts(Context context) {
		if(context == null) return null;
		
		AssetManager am = context.getAssets();
		if(am == null) return null;
		
		ArrayList<Typeface> fonts = new ArrayList<Typeface>();
		try {
			fonts.add(Typeface.DEFAULT);
			String[] fontsFileNames = am.list("fonts");
			if(fontsFileNames != null){
				int fontsCount = fontsFileNames.length;
				for(int i = 0; i < fontsCount; i++){
					fonts.add(Typeface.createFromAsset(am, "fonts/" + fontsFileNames[i]));
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return fonts;
	}
}
