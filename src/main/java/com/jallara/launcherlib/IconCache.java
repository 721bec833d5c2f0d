/*
 * Maps launcher components to an icon bitmap and a title, filling entries on demand from a theme,
 * AppDB or the package manager. Two maps are kept: mCache holds entries strongly, while
 * mThemeCache holds entries for components the application reports as themed, behind soft
 * references, so the collector may drop them under memory pressure and they are rebuilt on the
 * next lookup. The Intent and ComponentName getters ask the theme side first and read mCache only
 * when it answers null, meaning the component has no themed icon. Both sides fill missing fields
 * through cacheLocked, which picks its map by the same theme test. A single shared mDefaultIcon is
 * returned when nothing can be resolved.
 */
package com.jallara.launcherlib;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.jallara.launcherlib.appdb.AppDB;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/** 
 * Cache of application icons and titles, with a separate cache for themed icons.
 */
public class IconCache {
    @SuppressWarnings("unused")
	private static final String TAG = "Launcher.IconCache";
    private static final boolean LOGD = false;
    
    /**
     * Initial capacity of both maps; they grow past it as needed.
     */
    private static final int INITIAL_ICON_CACHE_CAPACITY = 50;
    /**
     * While true, replaceCacheIcon and replaceCacheTitle also update the themed entry of a themed
     * component, so an edit reaches whichever map the getters read for it.
     */
    private static final boolean TEST_THEME_APPLY_WITH_ICON_CHANGED = true;
    
    /**
     * Mutable holder shared by reference: writing a field of an entry already in a map changes
     * what later lookups return, without another put.
     */
    private static class CacheEntry {
        public Bitmap icon;
        public String title;
    }

    /**
     * One instance handed out for every unresolved lookup; isDefaultIcon depends on this identity,
     * not on pixel content.
     */
    private final Bitmap mDefaultIcon;
    private final LauncherApplication mContext;
	private final PackageManager mPackageManager;
	/**
	 * Strong map for components without a themed icon; guarded by its own monitor.
	 */
	private final HashMap<ComponentName, CacheEntry> mCache =
        new HashMap<ComponentName, CacheEntry>(INITIAL_ICON_CACHE_CAPACITY);
	/**
	 * Soft-valued map: a key can outlive its entry, so each read checks both the reference and its
	 * referent, and a cleared referent counts as a missing entry.
	 */
	private final HashMap<ComponentName, SoftReference<CacheEntry>> mThemeCache =
        new HashMap<ComponentName, SoftReference<CacheEntry>>(INITIAL_ICON_CACHE_CAPACITY);

    /**
     * The default icon is rendered here, after mPackageManager is assigned, because
     * makeDefaultIcon reads that field.
     */
    public IconCache(LauncherApplication context) {
        mContext = context;
        mPackageManager = context.getPackageManager();
        mDefaultIcon = makeDefaultIcon();
    }

    /**
	 * Returns the default icon when the resource can't be loaded.
	 */
    public Bitmap getResourceIcon(String pkgName, String resourceName) {
		Bitmap icon;
		Resources r = mContext.getResources();
		try {
			// The name is looked up in the icon's own package. getIdentifier returns 0 when nothing
			// matches, and getDrawable then throws. The catch turns that, and any other failure
			// (such as a package that is not installed), into the default icon.
			r = mPackageManager.getResourcesForApplication(pkgName);
			int resID = r.getIdentifier(resourceName, null, pkgName);
			Drawable d = r.getDrawable(resID);
            icon = Utilities.createIconBitmap(d, mContext);
		} catch (Exception e) {
			// The shared default instance, so isDefaultIcon recognises this failure case.
			icon = mDefaultIcon;
		}
		return icon;
	}
        
    public Bitmap getDefaultIcon() {
        return mDefaultIcon;
    }

    public Context getContext() {
        return mContext;
    }

    private Bitmap makeDefaultIcon() {
        // getIntrinsicWidth and getIntrinsicHeight return -1 for drawables without a fixed size,
        // and createBitmap rejects non-positive sizes, so the bitmap below is clamped to at least
        // 1 pixel per side; for example -1 by -1 becomes 1 by 1.
        Drawable d = mPackageManager.getDefaultActivityIcon();
        // Render the default icon at its native resolution
        Bitmap b = Bitmap.createBitmap(Math.max(d.getIntrinsicWidth(), 1),
        		                       Math.max(d.getIntrinsicHeight(), 1),
        		                       Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        // A drawable's bounds start out empty, so without this call draw paints nothing and the
        // bitmap stays transparent.
        d.setBounds(0, 0, b.getWidth(), b.getHeight());
        d.draw(c);
        return b;
    }

    /**
     * Drops only the strong entry; a themed entry for the same component stays in mThemeCache.
     */
    public void remove(ComponentName componentName) {
        synchronized (mCache) {
            mCache.remove(componentName);
        }
    }

    /**
     * Clears only mCache; flushThemeCache clears the themed map separately.
     */
    public void flush() {
        synchronized (mCache) {
            mCache.clear();
        }
    }
    
    /**
     * Stores a caller-supplied title and icon, reusing the existing entry object when there is
     * one. Both fields are overwritten, even with null, and a null field is refilled by
     * cacheLocked on the next lookup that misses.
     */
    public void addToCache(ComponentName componentName, String title, Bitmap icon) {
        synchronized (mCache) {
            CacheEntry entry = null;
            if ( mCache.get(componentName) != null && mCache.get(componentName) != null)
            	entry = mCache.get(componentName);
            if (entry == null) {
                entry = new CacheEntry();
            }
            // The fields are written after the put but inside the same lock, so readers that also
            // lock mCache never see the entry half written.
            mCache.put(componentName, entry);

            entry.title = title;
            entry.icon = icon;
        }
    }
    
    /**
     * Reads the map under the mCache lock.
     */
    public boolean hasCache(ComponentName componentName) {
    	synchronized (mCache) {
    		return mCache.containsKey(componentName);
    	}
    }

    /**
     * Order of sources: themed icon, then the cached icon, then one cached fresh from the resolved
     * activity, and finally mDefaultIcon.
     */
    public Bitmap getIcon(Intent intent) {
        // Themed icons take precedence over the normal cache
        Bitmap retIcon = getIconFromTheme(intent);
        
        if (retIcon == null) {
        	synchronized (mCache) {
        		// A null component skips both the cache hit and the caching path and ends at the
        		// default icon.
        		ComponentName component = intent.getComponent();

        		CacheEntry entry = null;
        		if ( mCache.get(component) != null && mCache.get(component) != null)
        			entry = mCache.get(component);
        		if (component != null && entry != null && entry.icon != null) {
        			return entry.icon;
        		} else {
        			// The package manager query runs while the mCache lock is held, so other
        			// lookups on this map wait for it.
        			final ResolveInfo resolveInfo = mPackageManager.resolveActivity(intent, 0);
        			if (resolveInfo != null && component != null) {
        				entry = cacheLocked(component, resolveInfo);
        				return entry.icon;
        			}
        		}
        	}
            // Reached only when the intent has no component or no activity resolves for it.
            retIcon = mDefaultIcon;
        }

        return retIcon;
    }

    /**
     * Same order as getIcon(Intent), but the caller supplies the ResolveInfo, so no package
     * manager query is made; a null resolveInfo on a miss yields mDefaultIcon.
     */
    public Bitmap getIcon(ComponentName component, ResolveInfo resolveInfo) {
        Bitmap retIcon = getIconFromTheme(component, resolveInfo);
        
        if (retIcon == null) {
            synchronized (mCache) {
    
                CacheEntry entry = null;
                if ( mCache.get(component) != null && mCache.get(component) != null)
                    entry = mCache.get(component);
                if (component != null && entry != null && entry.icon != null)
                    return entry.icon;
                else {
                    if (resolveInfo != null && component != null) {
                        entry = cacheLocked(component, resolveInfo);
                        return entry.icon;
                    } 
                }
            }
            retIcon = mDefaultIcon;
        }
        return retIcon;
    }


    /**
     * Each half takes and releases its own locks, so a reader in between may see the new title
     * paired with the old icon.
     */
    public void replaceCacheEntry(Intent intent, String title, Bitmap icon) {
    	replaceCacheTitle(intent, title);
    	replaceCacheIcon(intent, icon);
    }
    
    /**
     * Updates only entries that already exist; for a component not yet cached the icon is not
     * stored at all.
     */
    public void replaceCacheIcon(Intent intent, Bitmap icon) {
        synchronized (mCache) {
        	ComponentName component = intent.getComponent();

        	CacheEntry entry = null;
        	if ( mCache.get(component) != null && mCache.get(component) != null)
        		entry = mCache.get(component);
        	if (entry != null)
        		entry.icon = icon;
        }
        // The mCache lock is released before mThemeCache is taken, so the two monitors are never
        // held together here.
        if (TEST_THEME_APPLY_WITH_ICON_CHANGED) {
        	synchronized (mThemeCache) {
        		final ComponentName cn = intent.getComponent();
        		// A themed entry whose soft referent was cleared is not recreated; the next lookup
        		// rebuilds it through cacheLocked.
        		if (mContext.hasThemeAppIcon(cn)) {
        			CacheEntry entry = null;
        			if ( mThemeCache.get(cn) != null && mThemeCache.get(cn).get() != null)
        				entry = mThemeCache.get(cn).get();
        			if (entry != null)
        				entry.icon = icon;
        		}
        	}
        }
    }
    
    /**
     * Counterpart of replaceCacheIcon for the title, with the same rule that only existing entries
     * change.
     */
    public void replaceCacheTitle(Intent intent, String title) {
        synchronized (mCache) {
        	ComponentName component = intent.getComponent();

        	CacheEntry entry = null;
        	if ( mCache.get(component) != null && mCache.get(component) != null)
        		entry = mCache.get(component);
        	if (entry != null)
        		entry.title = title;
        }
        if (TEST_THEME_APPLY_WITH_ICON_CHANGED) {
        	synchronized (mThemeCache) {
        		final ComponentName cn = intent.getComponent();
        		if (mContext.hasThemeAppIcon(cn)) {
        			CacheEntry entry = null;
        			if ( mThemeCache.get(cn) != null && mThemeCache.get(cn).get() != null)
        				entry = mThemeCache.get(cn).get();
        			if (entry != null)
        				entry.title = title;
        		}
        	}
        }
    }
    
    /**
     * On a miss the title falls back, in order, to a cached fresh entry (component and resolved
     * activity both present), the resolved activity's class name, the component's class name, or
     * an empty string. For example, an intent naming an uninstalled app resolves to nothing and
     * returns the component's class name, which is not cached.
     */
    public CharSequence getTitle(Intent intent) {
        // Themed titles take precedence over the normal cache
        CharSequence retTitle = getTitleFromTheme(intent);

        if (retTitle == null) {
        	synchronized (mCache) {
        		ComponentName component = intent.getComponent();

        		CacheEntry entry = null;
        		if ( mCache.get(component) != null && mCache.get(component) != null)
        			entry = mCache.get(component);
        		if (component != null && entry != null && entry.title != null) {
        			return entry.title;
        		} else {
        			final ResolveInfo resolveInfo = mPackageManager.resolveActivity(intent, 0);
        			if (resolveInfo != null && component != null) {
        				entry = cacheLocked(component, resolveInfo);
        				return entry.title;
        			} else if (resolveInfo != null) {
        				// No component means no key, so this name is returned without caching.
        				retTitle = resolveInfo.activityInfo.name;
        			} else if (component != null) {
        				retTitle = component.getClassName();
        			} else {
        				retTitle = "";
        			}
        		}
        	}
        }

        return retTitle;
    }
    
    /**
     * The caller supplies the ResolveInfo; same fallbacks as getTitle(Intent), with no package
     * manager query.
     */
    public CharSequence getTitle(ComponentName component, ResolveInfo resolveInfo) {
        CharSequence retTitle = getTitleFromTheme(component, resolveInfo);

        if (retTitle == null) {
            synchronized (mCache) {
        
                CacheEntry entry = null;
                if ( mCache.get(component) != null && mCache.get(component) != null)
                    entry = mCache.get(component);
                if (component != null && entry != null && entry.title != null) {
                    return entry.title;
                } else {
                    if (resolveInfo != null && component != null) {
                        entry = cacheLocked(component, resolveInfo);
                        return entry.title;
                    } else if (resolveInfo != null) {
                        retTitle = resolveInfo.activityInfo.name;
                    } else if (component != null) {
                        retTitle = component.getClassName();
                    } else {
                        retTitle = "";
                    }
                }
            }
        }
        
        return retTitle;
    }

    /**
     * Compares references, so an equal-looking bitmap from another instance, such as one built by
     * cacheLocked from the activity's own icon, is not reported as default.
     */
    public boolean isDefaultIcon(Bitmap icon) {
        return mDefaultIcon == icon;
    }

    /**
     * Fills and returns the entry for a resolved component, in mThemeCache when the application
     * reports a themed icon and in mCache otherwise. It takes no lock of its own; each caller
     * invokes it inside a synchronized block. Only null fields are filled, so values set through
     * addToCache or the replace methods are kept.
     */
    private CacheEntry cacheLocked(ComponentName componentName, ResolveInfo info) {
    	boolean isThemeApp = false;
    	CacheEntry entry = null;
    	if (mContext.hasThemeAppIcon(componentName)) {
    		if ( mThemeCache.get(componentName) != null && mThemeCache.get(componentName).get() != null)
    			entry = mThemeCache.get(componentName).get();
    		if (entry == null) {
    			entry = new CacheEntry();
    			// The new entry sits behind a SoftReference; the local variable keeps it reachable
    			// until this method returns it.
    			mThemeCache.put(componentName, new SoftReference<CacheEntry>(entry));
    		}
    		isThemeApp = true;
    	} else {
    	    if ( mCache.get(componentName) != null && mCache.get(componentName) != null)
                entry = mCache.get(componentName);
    	    if (entry == null) {
    	        entry = new CacheEntry();
    	        mCache.put(componentName, entry);                
    	    }
    	}

        // Title sources in order: AppDB, the activity label, then the activity class name; a fresh
        // AppDB is built for each miss. For example, an app with no AppDB title and the label
        // Clock is stored as Clock.
        if (entry.title == null) {
        	// look db
            AppDB appDB = new AppDB(mContext, this);
            entry.title = appDB.getTitleFromComponent(componentName);
            if (entry.title == null) {
            	entry.title = info.loadLabel(mPackageManager).toString();
            }
            if (entry.title == null) {
                entry.title = info.activityInfo.name;
            }
        }
        // Themed components try the theme bitmap first; if that is null they fall through to the
        // same AppDB and activity-icon sources as other components.
        if (isThemeApp && entry.icon == null) {
        	entry.icon = mContext.getThemeAppIconBitmap(componentName);
        }
        if (entry.icon == null) {
        	// look db
        	AppDB appDB = new AppDB(mContext, this);
        	entry.icon = appDB.getIconFromComponent(componentName);
        	if (entry.icon == null) {
        		// fall back to the activity's own icon
        		entry.icon = Utilities.createIconBitmap(
        				info.activityInfo.loadIcon(mPackageManager),
        						mContext);
        	}
        }
        

        return entry;
    }

    /**
     * The next themed lookup rebuilds each entry through cacheLocked.
     */
    public void flushThemeCache() {
        synchronized (mThemeCache) {
            mThemeCache.clear();
        }
    }
  
    /**
     * The key remains after the collector clears its referent, so true does not guarantee a stored
     * entry; the getters treat that case as a miss.
     */
    public boolean hasThemeCache(ComponentName componentName) {
        return mThemeCache.containsKey(componentName);
    }
    
    /**
     * Always stores a new SoftReference, even when the old referent is reused, then overwrites
     * both fields with the given values.
     */
    public void addToThemeCache(ComponentName componentName, String title, Bitmap icon) {
        synchronized (mThemeCache) {
            CacheEntry entry = null;
            if ( mThemeCache.get(componentName) != null && mThemeCache.get(componentName).get() != null)
            	entry = mThemeCache.get(componentName).get();
            if (entry == null) {
                entry = new CacheEntry();
            }
            mThemeCache.put(componentName, new SoftReference<CacheEntry>(entry));

            entry.title = title;
            entry.icon = icon;
        }
    }
  
    /**
     * Returns null when the component has no themed icon.
     */
    private Bitmap getIconFromTheme(Intent intent) {
    	// For a themed component the answer is a cached icon, one built by cacheLocked, or
    	// mDefaultIcon when the intent has no component or does not resolve, so getIcon(Intent)
    	// stops here.
    	synchronized (mThemeCache) {
    		ComponentName component = intent.getComponent();
    		if (mContext.hasThemeAppIcon(component)) {
    			CacheEntry entry = null;
    			if ( mThemeCache.get(component) != null && mThemeCache.get(component).get() != null)
    				entry = mThemeCache.get(component).get();
    			if (entry != null && entry.icon != null) {
    				return entry.icon;
    			} else {
    				final ResolveInfo resolveInfo = mPackageManager.resolveActivity(intent, 0);
    				if (resolveInfo != null && component != null) {
    					entry = cacheLocked(component, resolveInfo);
    					return entry.icon;
    				} else {
    				    return mDefaultIcon;
    				}
    			}
    		} else {
    			return null;
    		}
    	}
    }

    /**
     * Caller-supplied ResolveInfo variant; the soft entry is read before the theme test, but it is
     * used only when the component is themed.
     */
    public Bitmap getIconFromTheme(ComponentName componentName, ResolveInfo resolveInfo) {
        synchronized (mThemeCache) {
            CacheEntry entry = null;
            if ( mThemeCache.get(componentName) != null && mThemeCache.get(componentName).get() != null)
                entry = mThemeCache.get(componentName).get();
            if (mContext.hasThemeAppIcon(componentName)) {
                if (entry != null && entry.icon != null) {
                    return entry.icon;
                } else {
                    if (resolveInfo != null && componentName != null) {
                        entry = cacheLocked(componentName, resolveInfo);
                        return entry.icon;
                    } else 
                        return mDefaultIcon;
                }
            } else {
                return null;
            }
        }
    }

    /**
     * Gesture icon lookup keyed by a ComponentName in the launcher's own package with actionName
     * as class name; it uses mThemeCache only and never consults hasThemeAppIcon.
     */
    public Bitmap getIcon(String actionName) {
        Bitmap ret = null;
        synchronized (mThemeCache) {
            final ComponentName cn = new ComponentName(mContext, actionName);
            CacheEntry entry = null;
            if ( mThemeCache.get(cn) != null && mThemeCache.get(cn).get() != null)
                entry = mThemeCache.get(cn).get();
            if (entry != null && entry.icon != null) {
                ret = entry.icon;
            } else {
                // The action-name overload of cacheLocked fills from the theme gesture sources and
                // falls back to mDefaultIcon, so ret is never null here.
                entry = cacheLocked(cn, actionName);
                ret = entry.icon;
            }
        }
        return ret;
    }
    
    /**
     * Returns null only for a component with no themed icon; otherwise it applies the same
     * fallbacks as getTitle(Intent), using only mThemeCache.
     */
    public CharSequence getTitleFromTheme(Intent intent) {
        synchronized (mThemeCache) {
            ComponentName component = intent.getComponent();
            if (mContext.hasThemeAppIcon(component)) {
                CacheEntry entry = null;
                if ( mThemeCache.get(component) != null && mThemeCache.get(component).get() != null)
                    entry = mThemeCache.get(component).get();
                if (component != null && entry != null && entry.title != null) {
                    return entry.title;
                } else {
                    final ResolveInfo resolveInfo = mPackageManager.resolveActivity(intent, 0);
                    if (resolveInfo != null && component != null) {
                      entry = cacheLocked(component, resolveInfo);
                      return entry.title;
                    } else if (resolveInfo != null) {
                        return resolveInfo.activityInfo.name;
                    } else if (component != null) {
                        return component.getClassName();
                    } else {
                        return "";
                    }
                }
            } else {
                return null;
            }
        }
    }

    /**
     * Caller-supplied ResolveInfo variant of the method above; no package manager query.
     */
    public CharSequence getTitleFromTheme(ComponentName componentName, ResolveInfo resolveInfo) {
        synchronized (mThemeCache) {
            if (mContext.hasThemeAppIcon(componentName)) {
                CacheEntry entry = null;
                if ( mThemeCache.get(componentName) != null && mThemeCache.get(componentName).get() != null)
                    entry = mThemeCache.get(componentName).get();
                if (componentName != null && entry != null && entry.title != null) {
                    return entry.title;
                } else {
                    if (resolveInfo != null && componentName != null) {
                      entry = cacheLocked(componentName, resolveInfo);
                      return entry.title;
                    } else if (resolveInfo != null) {
                        return resolveInfo.activityInfo.name;
                    } else if (componentName != null) {
                        return componentName.getClassName();
                    } else {
                        return "";
                    }
                }
            } else {
                return null;
            }
        }
    }
    
    /**
     * Gesture title counterpart of getIcon(String); cacheLocked stores an empty string when the
     * theme has no title, so the result is not null.
     */
    public CharSequence getTitle(String actionName) {
        String ret = "";
        synchronized (mThemeCache) {
            final ComponentName cn = new ComponentName(mContext, actionName);
            CacheEntry entry = null;
            if ( mThemeCache.get(cn) != null && mThemeCache.get(cn).get() != null)
                entry = mThemeCache.get(cn).get(); 
            if (cn != null && entry != null && entry.title != null) {
                ret = entry.title;
            } else {
                entry = cacheLocked(cn, actionName);
                ret = entry.title;
            }
        }
        return ret;
    }
    
    /**
     * Gesture variant: always uses mThemeCache behind a soft reference, with the title from
     * getThemeGestureTitle and the icon from getThemeGestureIconBitmap, each filled only while
     * null.
     */
    private CacheEntry cacheLocked(ComponentName componentName, String actionName) {
        CacheEntry entry = null;
        if ( mThemeCache.get(componentName) != null && mThemeCache.get(componentName).get() != null)
            entry = mThemeCache.get(componentName).get();
        if (entry == null) {
            entry = new CacheEntry();
            mThemeCache.put(componentName, new SoftReference<CacheEntry>(entry));
        }

        if (entry.title == null) {
            entry.title = mContext.getThemeGestureTitle(actionName);
            if (entry.title == null || entry.equals("")) {
                entry.title = "";
            }
        }
        if (entry.icon == null) {
            entry.icon = mContext.getThemeGestureIconBitmap(actionName);
        }
        // The shared default instance, so isDefaultIcon reports true for a gesture the theme gives
        // no icon.
        if (entry.icon == null) {
        	// fall back to the default icon
            entry.icon = getDefaultIcon();
        }
        return entry;
    }

}
