/*
 * Keeps the main scene's ScreenSelectorInline layer and shows or hides it, disabling workspace
 * scrolling while it is shown.
 */
package com.jallara.launcherlib;

import com.jallara.xai.XQContentsView;
import com.jallara.xai.XQLayer;
import com.jallara.xai.XQPage;

public class XAIMainScn extends XQContentsView 
{
	private XQLayer mInlineScreenSelector = null;
	
	public void showScreenSelector() {
		if (mInlineScreenSelector != null) {
			mInlineScreenSelector.setVisible(true);
			Launcher.getInstance().getWorkspace().setScrollEnable(false);
		}
	}
	
	public void hideScreenSelector() {
		if (mInlineScreenSelector != null) {
			mInlineScreenSelector.setVisible(false);
			Launcher.getInstance().getWorkspace().setScrollEnable(true);
		}
	}
	
	@Override
	protected void onPageLoad(XQPage page) {
		// Stays null if the page lacks that layer, and then show and hide do nothing.
		mInlineScreenSelector = page.findLayer("ScreenSelectorInline");
	}
}
