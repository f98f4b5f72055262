/*
 * Base activity for dashboard screens. On creation it hides the Up button for root screens, or
 * else finds this class's position in the activity list. It then optionally loads a content ad and
 * builds an options menu with a share action. Subclasses supply isRootScreen and showsContentAd.
 */
package com.mivorio.dev660523.app833436;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class DashboardActivity extends MivorioRecyclerActivity {
	/**
	 * Position of this class in getActivityClasses(). Stays -1 for root screens or when no name
	 * matches.
	 */
	int currentIndex = -1;
	protected abstract boolean isRootScreen();
	protected abstract boolean showsContentAd();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isRootScreen()) {
			ActionBar actionBar = getSupportActionBar();
			if (actionBar != null) {
				actionBar.setDisplayHomeAsUpEnabled(false);
			}
		} else if (currentIndex == -1) {
			// Entries are compared as names relative to the package, so an entry "Foo" matches the
			// class packageName.Foo; the first match wins.
			final String[] classNames = getActivityClasses();
			final String myClassName = getClass().getName();
			final String prefix = getPackageName() + ".";
			int index = -1;
			for (int ii = 0, nn = classNames.length ; ii < nn ; ii++) {
				if (myClassName.equals(prefix + classNames[ii])) {
					index = ii;
					break;
				}
			}
			currentIndex = index;
		}
		// The ad container is looked up after super.onCreate. AdHelper.onActivityCreated runs for
		// every screen, whether or not an ad is shown.
		if (showsContentAd()) {
			AdHelper.loadContentAd(this, (LinearLayout)findViewById(R.id.contentAdLayout));
		}
		AdHelper.onActivityCreated();
	}

	private ImageView imageView;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (imageView != null) {
			imageView.setImageDrawable(null);
			imageView.setBackgroundDrawable(null);
			imageView = null;
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	MenuInflater menuInflater = getMenuInflater();
        if (menuInflater != null) {
        	menuInflater.inflate(R.menu.dashboard_options_menu, menu);
        }
        // The share item is added in code after the inflated menu, and is pinned to the action bar
        // with its own icon.
        MenuItem menuItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
        if (menuItem != null) {
        	menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        	menuItem.setIcon(R.drawable.ic_share_black_24dp);
        }
        
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
		// Share is handled here. Other items go to MenuHelper first and reach the superclass only
		// when MenuHelper returns false.
		if (menuItem.getItemId() == R.id.share) {
			Intent intent = ShareHelper.createShareIntent(this);
			startActivity(intent);
			return true;
		}
		return MenuHelper.handleOptionsItem(this, menuItem) || super.onOptionsItemSelected(menuItem);
    }
}
