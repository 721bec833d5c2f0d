/*
 * Fills a Transition with per-screen animation values taken from one selected transition element
 * of an XML document. LoadXml ignores everything until it finds a transition element whose id
 * attribute equals the requested id. It then routes left, current and right elements to
 * setScreenAttribute and translation, rotation, scale and pivot elements to the from/to helpers,
 * and stops at the next transition element. Transform tags write to the screen chosen by the most
 * recent left, current or right tag. The helpers reuse the currentTag field as scratch, and the
 * constructor registers the newest instance for getInstance.
 */
package com.jallara.launcherlib;

import android.util.Log;

import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;

import org.xmlpull.v1.XmlPullParser;

public class TransitionLoader 
{	
	private static TransitionLoader mInstance = null;

	private Transition mCurrentSelectedTransition = null;
	String currentTag;
	
	List<String> tagListAll;
	
	public TransitionLoader()
	{
		// Positions in this list are the numeric tag types LoadXml switches on, for example 3 for
		// left and 9 for pivot, so the names must not be reordered.
		tagListAll = Arrays.asList(new String[] { "main", "transition", "workspace", "left", "current", "right", "translation", "rotation", "scale", "pivot"});
		
		mInstance = this;
	}
	
	public static TransitionLoader getInstance()
	{
		return mInstance;
	}
	
	public Transition getCurrentTransition()
	{
		return mCurrentSelectedTransition;
	}

	/**
	 * Returns false only if an exception escapes the loop, such as an unparsable number, or a
	 * transform element before any screen element while nOrder is still -1. If no transition has
	 * the requested id, the document is read to its end and true is returned with only
	 * transition.id set, and the transition is still stored as the current one.
	 */
	public boolean LoadXml(Transition transition, XmlPullParser parser, int select_transition_id)
	{
		boolean result = true;
		int nOrder = -1;
		int nTagType = -1;
		
		boolean bFoundSelectTransition = false;
		
		try
		{
			transition.id = select_transition_id;
			/// Main tag loop
			while(true)
			{
				int nEvent = parser.next();
				if(nEvent == XmlPullParser.END_DOCUMENT)
					break;

				if(nEvent == XmlPullParser.START_TAG)
				{
					currentTag = parser.getName();
					
					// Search current tag index
					for(int i = 0; i < tagListAll.size(); i++)
					{
						if(currentTag.equals(tagListAll.get(i)))
						{
							nTagType = i;
							break;
						}
					}
										
					/// Check transition ID. 
					if(nTagType == 1) // transition
					{
						// A second transition start tag after the match ends the scan, so only
						// elements between the selected transition and the next one are applied.
						if(!bFoundSelectTransition)
						{
							bFoundSelectTransition = setTransitionID(parser, transition, select_transition_id);
						}
						else
							break;
					}
					else if(bFoundSelectTransition)
					{
						switch(nTagType)
						{
							case 3: // left
								nOrder = 0;
								setScreenAttribute(parser, transition, nOrder);
								break;
								
							case 4: // current
								nOrder = 1;
								setScreenAttribute(parser, transition, nOrder);
								break;
								
							case 5: // right
								nOrder = 2;
								setScreenAttribute(parser, transition, nOrder);
								break;
								
							case 6: // translation
								setScaleValue(parser, transition, nOrder);
								break;
								
							case 8: // scale
								setScaleValue(parser, transition, nOrder);
								break;
								
							case 7: // rotation
								setRotValue(parser, transition, nOrder);
								break;
								
							case 9: // pivot
								setPivotValue(parser, transition, nOrder);
								break;
						}
					}
				}
			}
			
			mCurrentSelectedTransition = transition;
		}	
		catch(Throwable e)
		{
			result = false;
		}
		
		return result;
	}
	
	/**
	 * Only the first id attribute is examined; Integer.valueOf throws on a non-numeric id, and
	 * LoadXml turns that into false.
	 */
	public boolean setTransitionID(XmlPullParser parser, Transition transition, int select_id)
	{
		boolean ret = false;
		for(int i = 0; i < parser.getAttributeCount(); i++)
		{
			currentTag = parser.getAttributeName(i);
			
			if(currentTag.equals("id"))
			{
				currentTag = parser.getAttributeValue(i);
				
				int id = Integer.valueOf(currentTag);
				
				if(id == select_id)
					ret = true;
				
				break;
			}
		}
		
		return ret;
	}
	
	/**
	 * Any attribute on the element marks the screen visible. The first fadeout or visible
	 * attribute is then applied and the method returns, so a second one is ignored:
	 * visible="false" fadeout="1" gives visible false and leaves fadeout unchanged. It returns
	 * false when neither attribute is present, and LoadXml does not check the result.
	 */
	public boolean setScreenAttribute(XmlPullParser parser, Transition transition, int order)
	{
		boolean result = true;
		
		for(int i = 0; i < parser.getAttributeCount(); i++)
		{
			transition.screen[order].visible = true;
			
			String currentAtt = parser.getAttributeName(i);
			
			if(currentAtt.equals("fadeout"))
			{
				String value = parser.getAttributeValue(i);
				transition.screen[order].fadeout = Integer.valueOf(value);
				return result;
			}
			else if(currentAtt.equals("visible"))
			{
				String value = parser.getAttributeValue(i);
				// Boolean.valueOf treats only "true", in any letter case, as true.
				transition.screen[order].visible = Boolean.valueOf(value);
				return result;
			}
		}
		
		result = false;
		return result;
	}
	
	/**
	 * Handles from and to in either order; each value is a space-separated triple passed to the
	 * start or end setter.
	 */
	public void setRotValue(XmlPullParser parser, Transition transition, int order)
	{
		for(int i = 0; i < parser.getAttributeCount(); i++)
		{
			currentTag = parser.getAttributeName(i);
			if(currentTag.equals("from"))
			{
				currentTag = parser.getAttributeValue(i);
				setRotStartValue(currentTag, transition, order);
			}
			else if(currentTag.equals("to"))
			{
				currentTag = parser.getAttributeValue(i);
				setRotEndValue(currentTag, transition, order);
			}
		}
	}
	
	public void setRotStartValue(String currentTag, Transition transition, int order)
	{
		// StringTokenizer skips repeated spaces, so "0  90 0" fills start_rot with 0, 90 and 0.
		// With fewer than three tokens the error is logged and the remaining components keep their
		// old values; tokens after the third are ignored.
		StringTokenizer value = new StringTokenizer(currentTag, " ");
		
		for(int j = 0; j < 3; j++)
		{
			if(value.hasMoreTokens())
			{
				String valuetem = value.nextToken();
				
				transition.screen[order].start_rot[j] = Float.valueOf(valuetem);
			}
			else
			{
				Log.e("TRANSITION", "TransitionLoader Error : XML Load Failed no value");
				break;
			}
		}
	}
	
	public void setRotEndValue(String currentTag, Transition transition, int order)
	{
		StringTokenizer value = new StringTokenizer(currentTag, " ");
		
		for(int j = 0; j < 3; j++)
		{
			if(value.hasMoreTokens())
			{
				String valuetem = value.nextToken();
				
				transition.screen[order].end_rot[j] = Float.valueOf(valuetem);
			}
			else
			{
				Log.e("TRANSITION", "TransitionLoader Error : XML Load Failed no value");
				break;
			}
		}
	}
	
	public void setScaleValue(XmlPullParser parser, Transition transition, int order)
	{
		for(int i = 0; i < parser.getAttributeCount(); i++)
		{
			currentTag = parser.getAttributeName(i);
			if(currentTag.equals("from"))
			{
				currentTag = parser.getAttributeValue(i);
				setScaleStartValue(currentTag, transition, order);
			}
			else if(currentTag.equals("to"))
			{
				currentTag = parser.getAttributeValue(i);
				setScaleEndValue(currentTag, transition, order);
			}
		}
	}
	
	public void setScaleStartValue(String currentTag, Transition transition, int order)
	{
		StringTokenizer value = new StringTokenizer(currentTag, " ");
		
		for(int j = 0; j < 3; j++)
		{
			if(value.hasMoreTokens())
			{
				String valuetem = value.nextToken();
				transition.screen[order].start_scale[j] = Float.valueOf(valuetem);
			}
			else
			{
				Log.e("TRANSITION", "TransitionLoader Error : XML Load Failed no value");
				break;
			}
		}
	}
	
	public void setScaleEndValue(String currentTag, Transition transition, int order)
	{
		StringTokenizer value = new StringTokenizer(currentTag, " ");
		
		for(int j = 0; j < 3; j++)
		{
			if(value.hasMoreTokens())
			{
				String valuetem = value.nextToken();
				transition.screen[order].end_scale[j] = Float.valueOf(valuetem);
			}
			else
			{
				Log.e("TRANSITION", "TransitionLoader Error : XML Load Failed no value");
				break;
			}
		}
	}
	
	/**
	 * Pivot from and to triples fill start_pivot and end_pivot for the screen chosen by order,
	 * using the same token rules as rotation.
	 */
	public void setPivotValue(XmlPullParser parser, Transition transition, int order)
	{
		for(int i = 0; i < parser.getAttributeCount(); i++)
		{
			currentTag = parser.getAttributeName(i);
			if(currentTag.equals("from"))
			{
				currentTag = parser.getAttributeValue(i);
				setPivotStartValue(currentTag, transition, order);
			}
			else if(currentTag.equals("to"))
			{
				currentTag = parser.getAttributeValue(i);
				setPivotEndValue(currentTag, transition, order);
			}
		}
	}
	
	public void setPivotStartValue(String currentTag, Transition transition, int order)
	{
		StringTokenizer value = new StringTokenizer(currentTag, " ");
		
		for(int j = 0; j < 3; j++)
		{
			if(value.hasMoreTokens())
			{
				String valuetem = value.nextToken();
				transition.screen[order].start_pivot[j] = Float.valueOf(valuetem);
			}
			else
			{
				Log.e("TRANSITION", "TransitionLoader Error : XML Load Failed no value");
				break;
			}
		}
	}
	
	public void setPivotEndValue(String currentTag, Transition transition, int order)
	{
		StringTokenizer value = new StringTokenizer(currentTag, " ");
		
		for(int j = 0; j < 3; j++)
		{
			if(value.hasMoreTokens())
			{
				String valuetem = value.nextToken();
				transition.screen[order].end_pivot[j] = Float.valueOf(valuetem);
			}
			else
			{
				Log.e("TRANSITION", "TransitionLoader Error : XML Load Failed no value");
				break;
			}
		}
	}
}
