/*
 * Static helpers for the memory game: they map face indexes to drawable ids for three image sets,
 * fill a grid of Cell objects with paired or distinct values, scatter non-overlapping cells at
 * random positions, and show dialogs, toasts and a banner ad. The drawable maps are filled once in
 * the static block and read by getFaceResource and its two helpers, and each map has only the keys
 * 0 to 39. The shared Random r feeds the grid fills, while getCells seeds its own generator. The
 * toast, its text view and the display metrics live in static fields and are reused across calls.
 */
package com.calvarex.memory.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.calvarex.membooster.R;
import com.calvarex.tileview.Cell;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Random;

public class Utils {
	/**
	 * Publisher id passed to every AdView built by initAdView.
	 */
	public static final String PUB_ID = "YOUR_ADMOB_PUBLISHER_ID";
	
	private static boolean init = false;
	
	
	public static boolean isMessagesInit()
	{
		return init;
	}
	
	/**
	 * Shared generator for initPairCellValues and generateNRandomValues; getCells does not use it.
	 */
	public static Random r = new Random();

	/**
	 * Each map below holds the keys 0 to 39 with one drawable per key: letters use l0 to l39,
	 * cards c0 to c39 and tiles t0 to t39.
	 */
	private static HashMap<Integer, Integer> indexToLetters = new HashMap<Integer, Integer>();
	private static HashMap<Integer, Integer> indexToCardResourceMap;
	private static HashMap<Integer, Integer> indexToTileResourceMap;
	static {
		indexToLetters.put(0, R.drawable.l0);
		indexToLetters.put(1, R.drawable.l1);
		indexToLetters.put(2, R.drawable.l2);
		indexToLetters.put(3, R.drawable.l3);
		indexToLetters.put(4, R.drawable.l4);
		indexToLetters.put(5, R.drawable.l5);
		indexToLetters.put(6, R.drawable.l6);
		indexToLetters.put(7, R.drawable.l7);
		indexToLetters.put(8, R.drawable.l8);
		indexToLetters.put(9, R.drawable.l9);
		indexToLetters.put(10, R.drawable.l10);
		indexToLetters.put(11, R.drawable.l11);
		indexToLetters.put(12, R.drawable.l12);
		indexToLetters.put(13, R.drawable.l13);
		indexToLetters.put(14, R.drawable.l14);
		indexToLetters.put(15, R.drawable.l15);
		indexToLetters.put(16, R.drawable.l16);
		indexToLetters.put(17, R.drawable.l17);
		indexToLetters.put(18, R.drawable.l18);
		indexToLetters.put(19, R.drawable.l19);
		indexToLetters.put(20, R.drawable.l20);
		indexToLetters.put(21, R.drawable.l21);
		indexToLetters.put(22, R.drawable.l22);
		indexToLetters.put(23, R.drawable.l23);
		indexToLetters.put(24, R.drawable.l24);
		indexToLetters.put(25, R.drawable.l25);
		indexToLetters.put(26, R.drawable.l26);
		indexToLetters.put(27, R.drawable.l27);
		indexToLetters.put(28, R.drawable.l28);
		indexToLetters.put(29, R.drawable.l29);
		indexToLetters.put(30, R.drawable.l30);
		indexToLetters.put(31, R.drawable.l31);
		indexToLetters.put(32, R.drawable.l32);
		indexToLetters.put(33, R.drawable.l33);
		indexToLetters.put(34, R.drawable.l34);
		indexToLetters.put(35, R.drawable.l35);
		indexToLetters.put(36, R.drawable.l36);
		indexToLetters.put(37, R.drawable.l37);
		indexToLetters.put(38, R.drawable.l38);
		indexToLetters.put(39, R.drawable.l39);
		
		indexToCardResourceMap = new HashMap<Integer, Integer>();
		indexToCardResourceMap.put(0, R.drawable.c0);
		indexToCardResourceMap.put(1, R.drawable.c1);
		indexToCardResourceMap.put(2, R.drawable.c2);
		indexToCardResourceMap.put(3, R.drawable.c3);
		indexToCardResourceMap.put(4, R.drawable.c4);
		indexToCardResourceMap.put(5, R.drawable.c5);
		indexToCardResourceMap.put(6, R.drawable.c6);
		indexToCardResourceMap.put(7, R.drawable.c7);
		indexToCardResourceMap.put(8, R.drawable.c8);
		indexToCardResourceMap.put(9, R.drawable.c9);
		indexToCardResourceMap.put(10, R.drawable.c10);
		indexToCardResourceMap.put(11, R.drawable.c11);
		indexToCardResourceMap.put(12, R.drawable.c12);
		indexToCardResourceMap.put(13, R.drawable.c13);
		indexToCardResourceMap.put(14, R.drawable.c14);
		indexToCardResourceMap.put(15, R.drawable.c15);
		indexToCardResourceMap.put(16, R.drawable.c16);
		indexToCardResourceMap.put(17, R.drawable.c17);
		indexToCardResourceMap.put(18, R.drawable.c18);
		indexToCardResourceMap.put(19, R.drawable.c19);
		indexToCardResourceMap.put(20, R.drawable.c20);
		indexToCardResourceMap.put(21, R.drawable.c21);
		indexToCardResourceMap.put(22, R.drawable.c22);
		indexToCardResourceMap.put(23, R.drawable.c23);
		indexToCardResourceMap.put(24, R.drawable.c24);
		indexToCardResourceMap.put(25, R.drawable.c25);
		indexToCardResourceMap.put(26, R.drawable.c26);
		indexToCardResourceMap.put(27, R.drawable.c27);
		indexToCardResourceMap.put(28, R.drawable.c28);
		indexToCardResourceMap.put(29, R.drawable.c29);
		indexToCardResourceMap.put(30, R.drawable.c30);
		indexToCardResourceMap.put(31, R.drawable.c31);
		indexToCardResourceMap.put(32, R.drawable.c32);
		indexToCardResourceMap.put(33, R.drawable.c33);
		indexToCardResourceMap.put(34, R.drawable.c34);
		indexToCardResourceMap.put(35, R.drawable.c35);
		indexToCardResourceMap.put(36, R.drawable.c36);
		indexToCardResourceMap.put(37, R.drawable.c37);
		indexToCardResourceMap.put(38, R.drawable.c38);
		indexToCardResourceMap.put(39, R.drawable.c39);
		
		indexToTileResourceMap = new HashMap<Integer, Integer>();
		indexToTileResourceMap.put(0, R.drawable.t0);
		indexToTileResourceMap.put(1, R.drawable.t1);
		indexToTileResourceMap.put(2, R.drawable.t2);
		indexToTileResourceMap.put(3, R.drawable.t3);
		indexToTileResourceMap.put(4, R.drawable.t4);
		indexToTileResourceMap.put(5, R.drawable.t5);
		indexToTileResourceMap.put(6, R.drawable.t6);
		indexToTileResourceMap.put(7, R.drawable.t7);
		indexToTileResourceMap.put(8, R.drawable.t8);
		indexToTileResourceMap.put(9, R.drawable.t9);
		indexToTileResourceMap.put(10, R.drawable.t10);
		indexToTileResourceMap.put(11, R.drawable.t11);
		indexToTileResourceMap.put(12, R.drawable.t12);
		indexToTileResourceMap.put(13, R.drawable.t13);
		indexToTileResourceMap.put(14, R.drawable.t14);
		indexToTileResourceMap.put(15, R.drawable.t15);
		indexToTileResourceMap.put(16, R.drawable.t16);
		indexToTileResourceMap.put(17, R.drawable.t17);
		indexToTileResourceMap.put(18, R.drawable.t18);
		indexToTileResourceMap.put(19, R.drawable.t19);
		indexToTileResourceMap.put(20, R.drawable.t20);
		indexToTileResourceMap.put(21, R.drawable.t21);
		indexToTileResourceMap.put(22, R.drawable.t22);
		indexToTileResourceMap.put(23, R.drawable.t23);
		indexToTileResourceMap.put(24, R.drawable.t24);
		indexToTileResourceMap.put(25, R.drawable.t25);
		indexToTileResourceMap.put(26, R.drawable.t26);
		indexToTileResourceMap.put(27, R.drawable.t27);
		indexToTileResourceMap.put(28, R.drawable.t28);
		indexToTileResourceMap.put(29, R.drawable.t29);
		indexToTileResourceMap.put(30, R.drawable.t30);
		indexToTileResourceMap.put(31, R.drawable.t31);
		indexToTileResourceMap.put(32, R.drawable.t32);
		indexToTileResourceMap.put(33, R.drawable.t33);
		indexToTileResourceMap.put(34, R.drawable.t34);
		indexToTileResourceMap.put(35, R.drawable.t35);
		indexToTileResourceMap.put(36, R.drawable.t36);
		indexToTileResourceMap.put(37, R.drawable.t37);
		indexToTileResourceMap.put(38, R.drawable.t38);
		indexToTileResourceMap.put(39, R.drawable.t39);
	}
	/**
	 * Picks count random centres from (startX, startY) inclusive up to (width, height) exclusive.
	 * A point is rejected if its squared distance to an accepted centre is at most maxDelta
	 * squared, so accepted centres end up more than maxDelta apart. For example, startX 10 and
	 * width 110 give dx 100 and x from 10 to 109. Width must exceed startX and height must exceed
	 * startY, because Random.nextInt throws on a bound of zero or less. The loop only ends once
	 * count points have been accepted.
	 */
	public static Cell[] getCells(int startX, int startY, int width, int height, int radius, int maxDelta, int count) {
		Random r = new Random(System.currentTimeMillis());
		
		ArrayList<Cell> cells = new ArrayList<Cell>();
		int dx = width - startX;
		int dy = height - startY;
		while(count > 0) {
			int x = r.nextInt(dx);
			int y = r.nextInt(dy);
			
			boolean ok = true;
			x += startX;
			y += startY;
			for(Cell cell: cells) {
				// Squared distances avoid a square root. With maxDelta 20, a point at offset (12,
				// 16) has squared distance 144 + 256 = 400, which equals 400, so it is rejected.
				if((cell.x - x)*(cell.x - x) + (cell.y - y)*(cell.y - y) <= maxDelta * maxDelta) {
					ok = false;
					break;
				}
			}
			if(ok) {
				cells.add(new Cell(x, y, radius));
				count--;
			}
		}
		Cell[] res = new Cell[cells.size()];
		return cells.toArray(res);
	}
	

	private static Toast lastToast;
	private static TextView toastTextView;
	
	// type: 2 = cards, 0 = smiles, 1 = letters
	public static int getFaceResource(int type, int index) {
		if(type == 2) {
			return getCardResourceId(index);
		}
		else if(type == 0) {
			return getSmileResourceId(index);
		}
		else if(type == 1) {
			// Letters are read straight from the map. For an index outside 0 to 39 the map returns
			// null, and unboxing that null throws NullPointerException, the same as in the two
			// helpers below.
			return indexToLetters.get(index);
		}
		// Any other type falls back to the tile set, the same as type 0.
		return getSmileResourceId(index);
	}
	
	/**
	 * Smiles are drawn from the t drawables.
	 */
	public static int getSmileResourceId(int index) {
		return indexToTileResourceMap.get(index);
	}

	public static int getCardResourceId(int index) {
		return indexToCardResourceMap.get(index);
	}
	
	/**
	 * Gives every cell a value from 1 to rowCount*columnCount/2, using each value exactly twice.
	 * num[k] counts how many more cells may still take value k+1, and a random k is redrawn until
	 * one with uses left turns up. For a 4 by 4 grid num has 8 slots, so values 1 to 8 each appear
	 * twice. The cell count has to be even for every cell to find a free slot. The failed flag is
	 * cleared on every cell.
	 */
	public static void initPairCellValues(Cell cells[][], int rowCount, int columnCount) {
		int num[] = new int[rowCount * columnCount / 2];
		for(int i = 0; i < num.length; i++) {
			num[i] = 2;
		}
		int k;
		boolean ok;
		for(int i = 0; i < rowCount; i++) {
			for(int j = 0; j < columnCount; j++) {
				Cell cell = cells[i][j];
				cell.setFailed(false);
				ok = false;
				do {
					 // Rejection sampling: exhausted slots are still drawn and then skipped, so
					 // the draws slow down as slots run out.
					 k = r.nextInt(num.length);
					 if(num[k] > 0)
						 ok = true;
				}
				while(!ok);
				cell.num = k + 1;
				num[k]--;
			}
		}
	}
	
	/**
	 * Writes distinct values from 0 to 39 in row-major order, so the grid can hold at most 40
	 * cells. For example, in a 3-column grid, row 1 column 2 reads nums[1 * 3 + 2], which is
	 * nums[5]. The failed flag is cleared here as well.
	 */
	public static void initUniqCellValues(Cell cells[][], int rowCount, int columnCount) {
		int nums[] = generateNRandomValues(rowCount * columnCount, 40);
		Cell cell;
		for(int i = 0; i < rowCount; i++) {
			for(int j = 0; j < columnCount; j++) {
				cell = cells[i][j];
				cell.setFailed(false);
				cell.num = nums[i * columnCount + j];
			}
		}
	}
	
	/**
	 * Returns N distinct values in 0 to maxValue-1, drawing at random and discarding any value
	 * already in nums[0..i-1]. N must be at least 1, since nums[0] is written unconditionally. N
	 * must also be at most maxValue, or no unused value is left to draw.
	 */
	public static int[] generateNRandomValues(int N, int maxValue) {
		int[] nums = new int[N];
		nums[0] = r.nextInt(maxValue);
		for(int i = 1; i < nums.length; ) {
			boolean duplicate;
			do {
				duplicate = false;
				int n = r.nextInt(maxValue);
				for(int j = 0; j < i; j++) {
					if(nums[j] == n) {
						duplicate = true;
					}
				}
				if(!duplicate) {
					nums[i] = n;
					i++;
					// i only advances here, so break leaves the do-while after a successful
					// placement and the outer for moves to the next slot.
					break;
				}
			}
			while(duplicate);
		}
		return nums;
	}
	
	public static class MODE {
		public static final int START = 0;
		public static final int CONTINUE = 1;
	}
	
	/**
	 * Builds a modal alert that closes only through its Ok button, because setCancelable(false)
	 * ignores the back key and outside touches.
	 */
	public static void showAlert(Context context, String title, String message) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setTitle(title);
        alertBuilder.setMessage(message);
        alertBuilder.setCancelable(false);
        alertBuilder.setPositiveButton("Ok",
            new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        AlertDialog alert = alertBuilder.create();
        alert.show();
    }
	
	 /**
	  * Shows text in a centred red bold-italic toast. It first cancels the toast from the previous
	  * call, so messages replace each other instead of queueing. time goes to Toast.setDuration,
	  * normally Toast.LENGTH_SHORT or LENGTH_LONG.
	  */
	 public static void showToast(Activity activity, String text, int time) {
	    	// The TextView is created once with the application context and reused by every
	    	// later toast.
	    	if(toastTextView == null) {
	    		toastTextView = new TextView(activity.getApplicationContext());
	    		toastTextView.setTextColor(Color.RED);
	    		toastTextView.setPadding(10, 10, 10, 10);
	    		toastTextView.setGravity(Gravity.CENTER);
	    		toastTextView.setTextSize(32);
	    		toastTextView.setTypeface(null, Typeface.BOLD_ITALIC);
	    	}
	    	toastTextView.setText(text);
	    	if(lastToast != null) {
		    	lastToast.cancel();
	    	}
	    	Toast toast = new Toast(activity);
	    	toast.setView(toastTextView);
	    	toast.setDuration(time);
	    	toast.setGravity(Gravity.CENTER, 0, 0);
	    	toast.show();
	    	// Kept so that the next showToast or closeToast can cancel it.
	    	lastToast = toast;
	    }
	    
	    /**
	     * Does nothing if no toast has been shown yet. lastToast keeps its reference after cancel.
	     */
	    public static void closeToast() {
	    	if(lastToast != null)
	    		lastToast.cancel();
	    }

		public static class Action {
			public static final int ALL = 0;
			public static final int CONTINIUE = 1;
			public static final int RANDOM = 2;
		}
		
		/**
		 * Display metrics are read on the first call and then cached, so later rotations or other
		 * activities do not refresh them.
		 */
		private static final DisplayMetrics metrics = new DisplayMetrics();
		private static boolean metricInit = false;
		public static AdSize getPrefferedAdSize(Activity activity) {
			if(!metricInit) {
				activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
				metricInit = true;
			}
			
			AdSize bannerSize = null; 
			 // Build.VERSION.SDK is the API level as a string. Below Honeycomb (API 11) the plain
			 // banner is always used.
			 if(Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.HONEYCOMB) {
				 bannerSize = AdSize.BANNER;
			 }
			 else {
				  // Width in dp: a 1280 px wide screen at density 2.0 gives 640. That is below the
				  // 728 dp leaderboard but fits the 468 dp IAB banner, so IAB_BANNER is picked.
				  int width = (int) (metrics.widthPixels / metrics.density);
				  
				  // Picks the widest of leaderboard, IAB banner and plain banner that fits the
				  // screen width in dp.
				  if(AdSize.IAB_LEADERBOARD.getWidth() <= width) {
					  bannerSize = AdSize.IAB_LEADERBOARD;
				  }
				  else if(AdSize.IAB_BANNER.getWidth() <= width) {
					  bannerSize = AdSize.IAB_BANNER;
				  }
				  else {
					  bannerSize = AdSize.BANNER;
				  }
			  }
			 return bannerSize;
		}
		
		/**
		 * Needs a LinearLayout with id adLayout in the activity's content view. Otherwise
		 * findViewById returns null and addView throws. Each call adds a new AdView and starts a
		 * request with the keyword set below.
		 */
		public static void initAdView(Activity activity) {
			LinearLayout layout = (LinearLayout) activity.findViewById(R.id.adLayout);
			AdSize size = getPrefferedAdSize(activity);
			AdView adView = new AdView(activity, size, PUB_ID);
			layout.addView(adView);
			AdRequest adRequest = new AdRequest();
			adRequest.setKeywords(keywords);
			adView.loadAd(adRequest);
		}
		
		/**
		 * Targeting keywords sent with every ad request. The static block that follows fills them
		 * during class initialisation, before any call to initAdView can run.
		 */
		private static final HashSet<String> keywords = new HashSet<String>(); 
		static {
			keywords.add("brain");
			keywords.add("memory");
			keywords.add("training");
			keywords.add("exercise");
			keywords.add("game");
			keywords.add("fun");
			keywords.add("sexy");
			keywords.add("action");
			keywords.add("social");
			keywords.add("puzzle");
		}
}
