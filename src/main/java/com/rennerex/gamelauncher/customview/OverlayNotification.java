/*
 * Keeps a small floating window at the top-right of the screen through WindowManager, with a share
 * icon and a default-app icon whose visibility follows preferences. The constructor calls
 * initializeOverlay, which removes any earlier window, reads the screen size, sets the top margin
 * and calls createAndAttachView to inflate, add and wire the view. Every touch on the root or the
 * icons goes to onTouchHandleMove: a press that moves less than SCROLL_THRESHOLD counts as a click
 * and calls share or launch, while a larger drag moves the window. Moves change x and y in
 * mainWindowParams and are applied by a single-use Editor. dismissPopup and showFloatingUI toggle
 * visibility, and clearView removes the window.
 */
package com.rennerex.gamelauncher.customview;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.rennerex.gamelauncher.MainService;
import com.rennerex.gamelauncher.R;
import com.rennerex.gamelauncher.db.GameLauncherPreference;
import com.rennerex.gamelauncher.model.TouchInfo;
import com.rennerex.gamelauncher.utility.Constants;
import com.rennerex.gamelauncher.utility.Utils;

/*
 * this class is overlay notification class
 * 
 * */
public class OverlayNotification extends View implements View.OnTouchListener 
{
	private ImageView shareIV = null;
	private ImageView defaultActionIV = null;
	
	 // storing pointer screen size (width height)
	private static int displayWidth;
	private static int displayHeight;
	/**
	 * Static, so the latest instance's context is used for system services and preferences.
	 */
	private static  Context mContext;
	
	// this variable used to maintain different touch info both in case of logo movement and overlay resize
	private TouchInfo touchInfoForOverlay = null;
	
	/**
	 * true from ACTION_DOWN until a single move step passes SCROLL_THRESHOLD; ACTION_UP clicks
	 * only while it is still true.
	 */
	private boolean isOnClick;
	
	private View mainWindowView; // view where all other views are placed
	/**
	 * Params of the added window; the Editor changes this same object in place.
	 */
	private WindowManager.LayoutParams mainWindowParams;// view where all other views are placed params
	private WindowManager mainWindow;
	
	// all margins
	private int topMargin;
	
	public OverlayNotification(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		mContext = context;
		// Stays 0 if the drawable lookup below fails.
		topMargin = 0;
		initializeOverlay(context);
		  
	}
	
	// set up all overlays
	public void initializeOverlay(Context context)
	{
		// clear notification if any
		clearView();

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		displayWidth = dm.widthPixels;
		displayHeight = dm.heightPixels;
		// A fresh TouchInfo resets drag state and the size ratio.
		touchInfoForOverlay = new TouchInfo();
		
		
		// set top margin
		try
		{
			Drawable d = getResources().getDrawable(R.drawable.settings);
			// Example: an intrinsic height of 48 px gives 58 px, used as the window's starting y.
			topMargin = d.getIntrinsicHeight() + 10; 
		}
		catch(Exception e)
		{
		
		}
	
		//start creating and attaching views
		createAndAttachView();
	}
	
	public void createAndAttachView()
	{
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mainWindow = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		// clearView nulls the view, so after initializeOverlay a new view is always inflated.
		if(null == mainWindowView)
			mainWindowView = inflater.inflate(R.layout.overlay, null, false);
		
		// main view params
		mainWindowParams = new WindowManager.LayoutParams();
		// Not focusable, so keys go to the app beneath. Not touch-modal, so touches outside the
		// window pass through.
		mainWindowParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		mainWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		mainWindowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		mainWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mainWindowParams.format = PixelFormat.TRANSPARENT;
		// With RIGHT gravity, x is the distance from the right edge, which is why drags subtract
		// diffX.
		mainWindowParams.gravity = (Gravity.TOP | Gravity.RIGHT);
		mainWindowParams.x = 0;
		mainWindowParams.y = topMargin;
		
		// The window is added before its children are looked up and wired.
		mainWindow.addView(mainWindowView, mainWindowParams);
		mainWindowView.setFocusable(true);
		mainWindowView.setFocusableInTouchMode(true);
		
		// Both sizes are WRAP_CONTENT (-2), so the ratio is -2 / -2 = 1.0; Editor.setSize keeps
		// this ratio.
		touchInfoForOverlay.ratio = (float)mainWindowParams.width/ mainWindowParams.height;
		
		shareIV = mainWindowView.findViewById(R.id.shareIV);
		defaultActionIV = mainWindowView.findViewById(R.id.dafaultActionIV);
		// One listener serves the root and both icons, and onTouch always consumes the event.
		mainWindowView.setOnTouchListener(this);
		shareIV.setOnTouchListener(this);
		defaultActionIV.setOnTouchListener(this);
		
		updateView();
	}
	// update UI
	private void updateView()
	{
		// Share icon shown only while status sharing is enabled.
		int iShare = GameLauncherPreference.getInstance().isStatusShareEnabled(mContext)?View.VISIBLE:View.GONE;
		
		if(null!=shareIV)
			shareIV.setVisibility(iShare);
		
		// getDefaultLaunchApp must not return null; the icon hides when it equals
		// PERFORM_NO_ACTION.
		int iHome = !GameLauncherPreference.getInstance().getDefaultLaunchApp(mContext).equals(Constants.PERFORM_NO_ACTION)?View.VISIBLE:View.GONE;
		
		if(null!=defaultActionIV)
			defaultActionIV.setVisibility(iHome);
		
	}
	
	// dismiss on home screen press
	public void dismissPopup()
	{
		try
		{	// set overlay  visibility to GONE
			// Hides the view but leaves the window attached, so showFloatingUI can bring it back.
			if(null!=mainWindowView && mainWindowView.getVisibility() == View.VISIBLE)
				mainWindowView.setVisibility(View.GONE);
		}
		catch(Exception e)
		{
			
		}
	}
	
	public void showFloatingUI()
	{
		// Show overlay by reset visibility
		mainWindowView.setVisibility(View.VISIBLE);
		updateView();
	}
	
	// on touch handle move floating icon as well as dlg . basically overlay touch handle actual move and extra called in dlg
	public boolean onTouchHandleMove(View v,MotionEvent event)
	{
		// Total drag from the press to the previous event, because lastX and lastY are updated
		// only further down.
		int moveXOverlay = touchInfoForOverlay.lastX-touchInfoForOverlay.firstX;
		int moveYOverlay = touchInfoForOverlay.lastY-touchInfoForOverlay.firstY;

		switch(event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				isOnClick = true;
				// Dims the touched view while pressed; ACTION_UP restores it.
				v.setAlpha(0.45f);
				// get initial coordinate
				touchInfoForOverlay.lastX = (int)event.getRawX();
				touchInfoForOverlay.lastY = (int)event.getRawY();
				touchInfoForOverlay.firstX=touchInfoForOverlay.lastX;
				touchInfoForOverlay.firstY=touchInfoForOverlay.lastY;
				break;
			
			// A drag still ends with moving cleared, ready for the next press.
			case MotionEvent.ACTION_UP:
				// stop moving and treat as click if not dragged
				touchInfoForOverlay.moving = false;
				if(isOnClick)
					onClick(v);
				isOnClick = false;
				v.setAlpha(1f);
				break;
			
			case MotionEvent.ACTION_MOVE:
							
				// Calculate things to adjust in screen
				int diffX= (int)event.getRawX() - touchInfoForOverlay.lastX;
				
				int diffY=  (int)event.getRawY() - touchInfoForOverlay.lastY;
				if(isOnClick)
				{
					// The test uses the step since the last event, not the total drag.
					if( Math.abs(diffX)>Constants.SCROLL_THRESHOLD || Math.abs(diffY)>Constants.SCROLL_THRESHOLD)
						isOnClick = false;
				}
								
				// current position fill as old
				touchInfoForOverlay.lastX = (int)event.getRawX();
				touchInfoForOverlay.lastY = (int)event.getRawY();
				
				// Movement starts once the drag up to the previous event reaches the threshold,
				// then continues each step until ACTION_UP clears moving.
				if( touchInfoForOverlay.moving || ( Math.abs(moveXOverlay)>=Constants.SCROLL_THRESHOLD || Math.abs(moveYOverlay)>=Constants.SCROLL_THRESHOLD))
				{
					touchInfoForOverlay.moving = true;
				
					// Multi-touch moves are ignored.
					if(event.getPointerCount()==1)
					{
						// x counts from the right edge. Example: x = 0 and diffX = -20 (finger
						// moved left) gives 0 - (-20) = 20 > 0, so x becomes 20. A step that would
						// leave x or y at 0 or below is skipped.
						if((mainWindowParams.x-diffX)>0)
							mainWindowParams.x -= diffX;
						if((mainWindowParams.y+diffY)>0)
							mainWindowParams.y += diffY;
						// update position
						edit().setPosition(mainWindowParams.x, mainWindowParams.y).commit();
					}
				}
		}
		return true;
	}
		
		
	/*********************************************************************************************************************
	* 
	*	All methods and inner class mentioned below for overlay operations.
	*	
	*********************************************************************************************************************/
	/* Used for resize and move of view  */
	public Editor edit() 
	{
		// Each Editor points at the current mainWindowParams, so edits take effect only on commit.
		return new Editor();
	}
	
	public class Editor 
	{
		/**
		 * Sentinel for "leave this dimension as it is".
		 */
		public static final int UNCHANGED = Integer.MIN_VALUE;
		/**
		 * Same object as mainWindowParams, not a copy; commit nulls it, so each Editor applies
		 * once.
		 */
		WindowManager.LayoutParams mParams = mainWindowParams;
		float anchorY = 0, anchorX = 0;

		/** Set anchor point between (0,0) and (1,1) like PointF */
		public Editor setAnchorPoint(float x, float y) 
		{
			if( x < 0 || x > 1 || y < 0 || y > 1 )
				throw new IllegalArgumentException("Anchor point must be between 0 and 1, inclusive.");

			anchorX = x;
			anchorY = y;
			return this;
		}
		public Editor setSize(float width, float height) 
		{
			// Fractions of the screen. Example: 0.5 on a 1080 px wide display gives 540.
			return setSize( (int)(displayWidth * width), (int)(displayHeight * height));
		}
		/** Set desired size.  Pass UNCHANGED to use the current value. */
		public Editor setSize(int width, int height) 
		{
			return setSize(width, height, false);
		}
		private Editor setSize(int width, int height, boolean userHasSet) 
		{
			if (mParams == null) return this;
			if( anchorX < 0 || anchorX > 1 || anchorY < 0 || anchorY > 1 )
				throw new IllegalStateException("Anchor point must be between 0 and 1, inclusive.");

			int oldW = mParams.width, oldH = mParams.height;
			if (width != UNCHANGED) mParams.width = width;
			if (height != UNCHANGED) mParams.height = height;

			// keep width and height sane
			mParams.width = Math.min(Math.max(mParams.width, 0), Integer.MAX_VALUE);
			mParams.height = Math.min(Math.max(mParams.height, 0), Integer.MAX_VALUE);

			float ratio = touchInfoForOverlay.ratio;
			// Height follows width through the stored ratio. Example: width 200 with ratio 1.0
			// gives height 200.
			int newHeight = (int) (mParams.width / ratio), newWidth = (int) (mParams.height * ratio);
			if (newHeight >= 0 && newHeight <= Integer.MAX_VALUE) // follow the ratio
				mParams.height = newHeight;
			else
				mParams.width = newWidth;

			if (!userHasSet)
				setPosition((int)(mParams.x + oldW * anchorX), (int)(mParams.y + oldH*anchorY));
			return this;
		}
		public Editor setPosition(float row, float column) {
			return setPosition((int)(displayWidth * row), (int)(displayHeight * column));
		}
		public Editor setPosition(int x, int y) {
			return setPosition(x, y, false);
		}
		private Editor setPosition(int x, int y, boolean userHasSet) 
		{
			if (mParams == null) return this;
			if( anchorX < 0 || anchorX > 1 || anchorY < 0 || anchorY > 1 )
				throw new IllegalStateException("Anchor point must be between 0 and 1, inclusive.");

			// With anchor 0 the x value is written unchanged.
			if (x != UNCHANGED) mParams.x = (int)(x - mParams.width * anchorX);
			if (y != UNCHANGED) mParams.y = (int)(y - mParams.height * anchorY);

			return this;
		}

		public void commit() {
			if (mParams == null) return;
			// Goes through updateViewLayout, which skips hidden views; the params object still
			// keeps the new values.
			updateViewLayout(mParams, mainWindowView);

			mParams = null;
		}
	}
	
	// update layout parameters 
	public void updateViewLayout(WindowManager.LayoutParams mParams,View targetView) 
	{
		// While hidden, layout updates are dropped, but the shared params keep the position for
		// the next update.
		if (targetView == null || targetView.getVisibility() != View.VISIBLE) return;
		
		try
		{
			targetView.setLayoutParams(mParams);
			// Failures such as a view no longer attached are swallowed.
			mainWindow.updateViewLayout(targetView, mParams);
		}
		catch (Exception e) { }
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		// Drag state lives in touchInfoForOverlay and is shared across the root and both icons.
		onTouchHandleMove(v, event);
		return true;
	}
	
	// clear notification
	public void clearView()
	{
		try
		{
			// Removal errors are ignored, and the finally block still drops the references.
			if(null!=mainWindow)
			{
				if(null!=mainWindowView)
					mainWindow.removeView(mainWindowView);
			}
		}
		catch(Exception e)
		{
		
		}
		finally
		{
			// Nulling both makes createAndAttachView fetch a new manager and inflate a new view.
			mainWindow = null;
			mainWindowView = null;
		}
	} 
	
	private void onClick(View view)
	{
		// Only the two icons act on a click; a tap on the root does nothing.
		if(view == shareIV)
		{
			performShareAction();
		}
		else if(view == defaultActionIV)
		{
			// bring to front default launch app
			String strPkgName = GameLauncherPreference.getInstance().getDefaultLaunchApp(mContext);
			// Launches the package stored as the default app preference.
			Utils.launchApp(mContext, strPkgName);
		}

	}
	
	private void performShareAction()
    {
		try
		{
			// preference to get default sharing message
			String strDefaultSharingMsg = GameLauncherPreference.getInstance().getDefaultSharingMsg(MainService.getInstance()); 
			// share
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			// A plain-text send intent wrapped in a chooser, titled with share_status_title.
			shareIntent.setType("text/plain");
	
			shareIntent.putExtra(Intent.EXTRA_TEXT, strDefaultSharingMsg);
	
			Intent newIntent = Intent.createChooser(shareIntent,mContext.getResources().getString(R.string.share_status_title));
			// NEW_TASK is required to start an activity from a non-activity context.
			newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	
			MainService.getInstance().startActivity(newIntent);
		}
		catch(Exception e)
		{
		
		}
    } 
}
