/*
 * Runs repeating and one-shot timers whose only job is to make the launcher request a GL render.
 * Timers are keyed by their numeric id as a decimal string, and adding an id that already exists
 * kills the old timer first. Each TimerItem owns its own java.util.Timer. onPause cancels every
 * timer; onResume re-creates only repeating ones, in phase with their original start time, so a
 * paused one-shot timer never fires.
 */
package com.jallara.engine;

import com.jallara.launcherlib.Launcher;

import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

public class JallaraTimerManager {
	

	/**
	 * Runs on the Timer's background thread and ignores its id.
	 */
	class UpdateCallTask extends TimerTask {
		int id;

		public UpdateCallTask(int id) {
			this.id = id;
		}

		@Override
		public void run() {
			Launcher.getInstance().requestRenderGLView();
		}

	}

	class TimerItem {
		int id = -1;
		long started = 0L;
		long delay = 0L;
		long period = 0L;
		Timer timer = null;

		public TimerItem(int id, long delay) {
			this.id = id;
			this.delay = delay;
			this.period = 0L;
			started = new Date().getTime();
			timer = new Timer();
			timer.schedule(new UpdateCallTask(id), delay);
		}

		public TimerItem(int id, long delay, long period) {
			this.id = id;
			this.delay = delay;
			this.period = period;
			started = new Date().getTime();
			timer = new Timer();
			timer.schedule(new UpdateCallTask(id), delay, period);
		}

		/**
		 * Setting id to -1 makes a later resume a no-op; the item stays in the map until removed.
		 */
		public void kill() {
			if (timer != null) {
				timer.cancel();
				id = -1;
				delay = 0L;
				period = 0L;
			}
		}

		/**
		 * Keeps the original rhythm: with period 100 and 250 ms since start, 250 % 100 = 50, so
		 * the new delay is 50 and the next tick lands at 300. An elapsed time of exactly 200 gives
		 * a delay of 100, a full period.
		 */
		public void resume() {
			if (id == -1) {
				return;
			}
			// one-shot timers have no period to reschedule with
			if (period <= 0L) {
				return;
			}
			
			long elapsed = 0L;
			long newDelay = 0L;
			elapsed = new Date().getTime() - started;
			if (elapsed == 0) {
				elapsed = 1L;
			}
			
			newDelay = elapsed % period;
			newDelay = period - newDelay;
			if(newDelay < 0L)
			{
				newDelay = 0L;
			}
			try {
				timer = new Timer();
				timer.schedule(new UpdateCallTask(id), newDelay, period);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}

		}

		/**
		 * A cancelled Timer cannot be reused, which is why resume creates a new one.
		 */
		public void pause() {
			if (timer != null) {
				timer.purge();
				timer.cancel();
			}
		}
	}

	static JallaraTimerManager sSingleton = null;

	protected LinkedHashMap<String, TimerItem> mTimerMap = new LinkedHashMap<String, TimerItem>();

	public TimerItem findTimer(int nID) {
		if (mTimerMap.isEmpty()) {
			return null;
		}

		return mTimerMap.get(String.format("%d", nID));
	}

	/**
	 * Fires immediately, then every period milliseconds; a period of zero or less makes
	 * Timer.schedule throw IllegalArgumentException.
	 */
	public int addTimer(int id, long period) {
		TimerItem item = findTimer(id);
		if (item != null) {
			item.kill();
		}
		item = new TimerItem(id, 0L, period);
		mTimerMap.put(String.format("%d", id), item);

		return id;
	}

	public int addTimerOnce(int id, long delay) {
		TimerItem item = findTimer(id);
		if (item != null) {
			item.kill();
		}
		item = new TimerItem(id, delay);
		mTimerMap.put(String.format("%d", id), item);

		return id;
	}

	/**
	 * An unknown id does nothing; otherwise the timer is removed from the map and cancelled.
	 */
	public void killTimer(int id) {
		TimerItem item = findTimer(id);
		if (item == null) {
			return;
		}
		killTimer(String.format("%d", id));
	}
	
	protected void killTimer(String strKey) {
		if (mTimerMap.isEmpty()) {
			return;
		}
		
		TimerItem item = mTimerMap.remove(strKey);
		if (item != null) {
			item.kill();
		}
	}
	
	
	/**
	 * Cancels each timer while looping over a shallow copy, then empties the map.
	 */
	public void removeAllTimer() {
		if (mTimerMap.isEmpty()) {
			return;
		}			
		LinkedHashMap<String, TimerItem> clone = (LinkedHashMap<String, TimerItem>)mTimerMap.clone();
        Iterator<String> itertor = clone.keySet().iterator();
        while (itertor.hasNext()) {
            String key = itertor.next();
            TimerItem item = clone.get(key);
            if (item != null) {
				item.kill();
			}            
        }
        mTimerMap.clear();
        
        System.gc();
	}
	
	
	public static JallaraTimerManager getInstance() {
		if (sSingleton == null) {
			sSingleton = new JallaraTimerManager();
		}
		return sSingleton;
	}
	

	/**
	 * Loops over a shallow copy, so changes to the map during the loop do not disturb it.
	 */
	public void onResume() {
		
		if (mTimerMap.isEmpty()) {
			return;
		}			
		LinkedHashMap<String, TimerItem> clone = (LinkedHashMap<String, TimerItem>)mTimerMap.clone();
        Iterator<String> itertor = clone.keySet().iterator();
        while (itertor.hasNext()) {
            String key = itertor.next();
            TimerItem item = clone.get(key);
            if (item != null) {
            	item.resume();
			}            
        }
	}
	

	public void onPause() {
		
		if (mTimerMap.isEmpty()) {
			return;
		}			
		LinkedHashMap<String, TimerItem> clone = (LinkedHashMap<String, TimerItem>)mTimerMap.clone();
        Iterator<String> itertor = clone.keySet().iterator();
        while (itertor.hasNext()) {
            String key = itertor.next();
            TimerItem item = clone.get(key);
            if (item != null) {
            	item.pause();
			}            
        }
	}
}
