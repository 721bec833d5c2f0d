/*
 * Connects the launcher's workspace to the XQ engine. setWorkspace creates the workspace, main,
 * dock and screen-selector contents views and registers each with the loader under its scene path,
 * so it has to run before those scenes load. Calls that touch the engine are queued onto the GL
 * surface view's thread, and workspace changes come back through mLauncherCommandHandler.
 * Activating the screen selector pauses the dock's looping animations; deactivating it hides the
 * inline selector, switches to the chosen screen and resumes them.
 */
package com.jallara.launcherlib;

import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.jallara.engine.OLog;
import com.jallara.xai.XQContentsView;
import com.jallara.xai.XQContentsViewLoader;

public class XAIManager 
{
	private static final boolean LOGD = true;
	private static final String TAG = "Launcher.XAIWorkspace";
	
	public static final boolean USE_DYNAMIC_TEXTURE_BITMAP = true;
	
	/*
	 * Handler acts as the workspace command
	 */
	/** 현재 화면 변경 메세지 */
	private static final int COMMAND_SET_CURRENT_SCREEN = 1;
	/** 화면 재구성 메세지 */
	private static final int COMMAND_REDRAW_SCREENS = 2;
	
	Launcher mLauncher = null;
	Workspace mWorkspace = null;
	XAIMainScn mMainScn = null;
	XAIWorkspace mXAIWorkspace = null;
	XAIDockMenu mDockMenu = null;
	XAIScreenSelector mScreenSelector = null;
	XQContentsView mXAIContentsView = null;
	
	/**
	 * ScreenSelector-Event-Handler
	 */
	protected XAIScreenSelector.IScreenSelectorListener mScreenSelectorListener = new XAIScreenSelector.IScreenSelectorListener() {
		@Override
		public void onActivated() {
			OLog.d(this, "mScreenSelectorListener onActivated");
			// The dock's looping animations stay paused while the selector is active.
			mLauncher.pauseAnimations();
		}
		@Override
		public void onDeactivated(int selectedIndex) {
			mMainScn.hideScreenSelector();
			// The screen change goes to the handler's thread instead of running in this callback.
			Message msg = mLauncherCommandHandler.obtainMessage(COMMAND_SET_CURRENT_SCREEN, selectedIndex, 0);
			mLauncherCommandHandler.sendMessage(msg);
			OLog.d(this, "mScreenSelectorListener onDeactivated %d", selectedIndex);
			mLauncher.resumeAnimations();
		}
	};
	
	public XAIManager(Launcher launcher)
	{
		mLauncher = launcher;
	}
	
	public void setWorkspace(Workspace workspace)
	{
		mWorkspace = workspace;
		
		mXAIWorkspace = new XAIWorkspace();
		mXAIWorkspace.setWorkspace(workspace);
		
		mMainScn = new XAIMainScn();
		mDockMenu = new XAIDockMenu();
		mScreenSelector = new XAIScreenSelector();
		mScreenSelector.setEventListener(mScreenSelectorListener);
		
		// EngineEngine 엔진의 ContentLoader에게 등록할 ContentsView 객체를 설정한다.
		XQContentsViewLoader.getInstance().setContentsView("/Themes/workspace.scn", mXAIWorkspace);
		XQContentsViewLoader.getInstance().setContentsView("/Themes/main.scn", mMainScn);
		XQContentsViewLoader.getInstance().setContentsView("/Themes/dock.scn", mDockMenu);
		XQContentsViewLoader.getInstance().setContentsView("/Themes/screenselector.scn", mScreenSelector);
		
		mScreenSelector.setEventListener(mScreenSelectorListener);
	}
	
	public XAIWorkspace getWorkspace() {
		return mXAIWorkspace;
	}

	public XAIDockMenu getDockMenu() {
		return mDockMenu;
	}
	
	public XAIScreenSelector getScreenSelector() {
		return mScreenSelector;
	}
	
	public void setContentsView(XQContentsView v) {
		mXAIContentsView = v;
	}

	public void pauseAnimations() {
		Launcher.getInstance().getGLSurfaveView().queueEvent(new Runnable() {
			@Override
			public void run() {
				// Nothing is paused if setWorkspace has not yet created the dock.
				if (mDockMenu != null) {
					mDockMenu.pauseAnimations();
				}
			}
		});
	}
	
	public void resumeAnimations() {
		Launcher.getInstance().getGLSurfaveView().queueEvent(new Runnable() {
			@Override
			public void run() {
				if (mDockMenu != null) {
					mDockMenu.resumeAnimations();
				}
			}
		});
	}
	
	/** 
	 * 백버튼 눌렀을 때 호출
	 */
	public void dispatchBackPressed()
	{
		Launcher.getInstance().getGLSurfaveView().queueEvent(new Runnable() {
			@Override
			public void run() {
				if (mScreenSelector.isActivated()) {
					// deactivateScreenSelector only queues a further GL event, so updateChildAll
					// here runs before deactivate() itself.
					deactivateScreenSelector();
					mWorkspace.updateChildAll();
				}			}
		});
	}
	
	/** 
	 * 키 입력 이벤트 전달
	 * @param event KeyEvent
	 */
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// Always reports the key as not handled.
		return false;
	}
	
	/** 
	 * 스크린 셀렉터 활성화 여부.
	 */
	public boolean isScreenSelectorActivated() {
		// Returns false until setWorkspace has created the selector.
		if (mScreenSelector != null) {
			return mScreenSelector.isActivated();
		}
		return false;
	}
	
	/** 
	 * 스크린 셀렉터 On.
	 */
	public void activateScreenSelector() {
		Launcher.getInstance().getGLSurfaveView().queueEvent(new Runnable() {
			@Override
			public void run() {
				// First shows the inline layer, which disables workspace scrolling, then activates
				// the selector; the COMMAND_REDRAW_SCREENS message makes the handler call
				// showAllJallaraWidget.
				mMainScn.showScreenSelector();
				mScreenSelector.activate();
				Message msg = mLauncherCommandHandler.obtainMessage(COMMAND_REDRAW_SCREENS);
				mLauncherCommandHandler.sendMessage(msg);
			}
		});
	}
	
	/** 
	 * 스크린 셀렉터 Off.
	 */
	public void deactivateScreenSelector() {
		Launcher.getInstance().getGLSurfaveView().queueEvent(new Runnable() {
			@Override
			public void run() {
				mScreenSelector.deactivate();
			}
		});
	}
	
	// 메인 스레드와 동기화가 필요한 XEngine 메소드를 수행하기 위한 핸들러 객체
	protected Handler mLauncherCommandHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The no-argument Handler binds to the looper of the thread that constructs
			// XAIManager. What 1 switches to the screen given in arg1 and redraws, and what 2
			// shows all widgets.
			switch (msg.what) {
			case COMMAND_SET_CURRENT_SCREEN:
				mWorkspace.setCurrentScreen(msg.arg1);
				mWorkspace.NormalDraw();
				break;
			case COMMAND_REDRAW_SCREENS:
				Launcher.getInstance().showAllJallaraWidget();
				break;
			}
		}
	};
}
