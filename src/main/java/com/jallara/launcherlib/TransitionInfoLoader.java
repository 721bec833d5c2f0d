/*
 * Reads a transition description from an XML pull parser into a TransitionInfo, filling desk and
 * cell control entries and the animation settings. LoadXml walks the event stream. Each
 * desk-control or cell-control start tag appends a new TransitionControlInfo and sets the
 * bInputDesk flag, and every later key, keyValue or keyframe tag writes into the last entry of the
 * list that flag selects. Attribute parsing is handed to SetAttribute, and whitespace-separated
 * numbers in key and keyValue text are appended as floats. The constructor registers the newest
 * instance as the one getInstance returns.
 */
package com.jallara.launcherlib;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TransitionInfoLoader 
{	
	/**
	 * Each constructor call sets this to the instance being built, so getInstance returns the most
	 * recently created loader, or null before any exists.
	 */
	private static TransitionInfoLoader mInstance = null;
	
	/**
	 * These are indices into tagListMain and must match each tag name's position in the list the
	 * constructor builds, because SetAttribute receives the index found there.
	 */
	final int TAG_KEY				= 0;
	final int TAG_KEYVALUE			= 1;
	final int TAG_KEYFRAME			= 2;
	final int TAG_CELLCONTROL		= 3;
	final int TAG_DESKCONTROL		= 4;
	final int TAG_ANIMATION			= 5;

	/**
	 * Each group below indexes the matching attribute-name list from the constructor, so
	 * reordering a list without changing these values sends an attribute to the wrong field.
	 */
	final int TAG_ANIMATION_NAME			= 0;
	final int TAG_ANIMATION_PLAYTIMES		= 1;
	
	final int TAG_CELLCONTROL_TYPE			= 0;
	final int TAG_CELLCONTROL_DIRECTION		= 1;
	final int TAG_CELLCONTROL_DELAY			= 2;

	final int TAG_KEYFRAME_TARGET			= 0;
	final int TAG_KEYFRAME_PROPERTY			= 1;
	final int TAG_KEYFRAME_PIVOT			= 2;
	final int TAG_KEYFRAME_CELLROW			= 3;
	final int TAG_KEYFRAME_CELLCOL			= 4;
	
	final int TAG_KEYVALUE_TYPE			= 0;
	
	List<String> tagListMain;
	List<String> tagListAnimationProperty;
	List<String> tagListCellControlProperty;
	List<String> tagListKeyframeProperty;
	List<String> tagListKeyValueProperty;
	
	/**
	 * Holds the transition passed to the most recent LoadXml call that reached the end of the
	 * document; a failed load leaves it unchanged.
	 */
	private TransitionInfo mCurrentSelectedTransition = null;
	
	public static TransitionInfoLoader getInstance()
	{
		return mInstance;
	}
	
	public TransitionInfo getCurrentTransition()
	{
		return mCurrentSelectedTransition;
	}
	
	public TransitionInfoLoader()
	{
		mCurrentSelectedTransition = null;
		
		tagListMain = Arrays.asList(new String[] { "key", "keyValue", "keyframe", "cell-control", "desk-control", "animation"});
		
		tagListAnimationProperty = Arrays.asList(new String[] {"name", "playTimes"});
		
		tagListCellControlProperty = Arrays.asList(new String[] {"type", "direction", "delay"});
		
		tagListKeyframeProperty = Arrays.asList(new String[] {"target", "property", "pivot", "select_cell_row", "select_cell_col"});
		
		tagListKeyValueProperty = Arrays.asList(new String[] {"type"});
		
		mInstance = this;
	}

	/**
	 * Returns true only when the parser reaches END_DOCUMENT. Any exception gives false, for
	 * example a number that does not parse, or a key or keyValue number or keyframe attribute that
	 * arrives before any control element. The transition is filled in place as events arrive, so
	 * after a false return it may hold a partial result.
	 */
	public boolean LoadXml(TransitionInfo transition, XmlPullParser parser)
	{
		String currentTag = null;
		boolean result = false;

		// Starts true, so values seen before any cell-control go to the desk list; after that it
		// follows the most recent control element rather than any nesting.
		boolean bInputDesk = true;
		try
		{
			/// Main tag loop
			while(true)
			{
				int nEvent = parser.next();
				if(nEvent == XmlPullParser.END_DOCUMENT)
				{
					mCurrentSelectedTransition = new TransitionInfo();
					mCurrentSelectedTransition = transition;

					return true;
				}

				switch(nEvent)
				{
				case XmlPullParser.START_TAG:

					currentTag = parser.getName();
					
					// The control entry must be appended before SetAttribute runs below, since
					// that method writes attributes into the last list entry.
					if(currentTag.equals(tagListMain.get(TAG_CELLCONTROL)))
					{
						TransitionControlInfo info = new TransitionControlInfo("cell");
						transition.arrayCell.add(info);
						bInputDesk = false;
					}
					else if(currentTag.equals(tagListMain.get(TAG_DESKCONTROL)))
					{
						TransitionControlInfo info = new TransitionControlInfo("desk");
						transition.arrayDesk.add(info);
						bInputDesk = true;
					}

					// Finds the tag's index in tagListMain and hands it to SetAttribute; names not
					// in the list leave the transition untouched.
					for(int i = 0; i < tagListMain.size(); i++)
					{
						if(currentTag.equals(tagListMain.get(i)))
						{
							SetAttribute(transition, i, parser, bInputDesk);
							break;
						}
					}

					break;

				case XmlPullParser.TEXT:
					String str = parser.getText();

					if(str == null)
						break;

					// Splits on whitespace (spaces, tabs, newlines) and drops the empty token that
					// leading whitespace produces. For example "0  0.5\n\t1" appends 0, 0.5 and 1.
					String arrytem[] = str.split("\\s+");
					for(int i = 0; i < arrytem.length; i++)
					{
						if(arrytem[i].equals(" "))
							continue;
						
						if(arrytem[i].equals(""))
							continue;

						if(arrytem[i] == null)
							continue;
						
						// currentTag holds the latest start tag, so text is used only while that
						// tag is key or keyValue; for example "<key>0 0.5 1</key>" adds three
						// floats to the current entry's array_key.
						if(currentTag.equals(tagListMain.get(TAG_KEY)))
						{
							if(bInputDesk)
								transition.arrayDesk.get(transition.arrayDesk.size() - 1).array_key.add(Float.valueOf(arrytem[i]));
							else
								transition.arrayCell.get(transition.arrayCell.size() - 1).array_key.add(Float.valueOf(arrytem[i]));
						}
						else if(currentTag.equals(tagListMain.get(TAG_KEYVALUE)))
						{
							if(bInputDesk)
								transition.arrayDesk.get(transition.arrayDesk.size() - 1).array_keyvalue.add(Float.valueOf(arrytem[i]));
							else
								transition.arrayCell.get(transition.arrayCell.size() - 1).array_keyvalue.add(Float.valueOf(arrytem[i]));
						}
					}

					break;

				case XmlPullParser.END_TAG:
					break;
				default:
					break;
				}
			}
		}
		catch(Throwable e)
		{
			result = false;
		}

		return result;
	}

	/**
	 * Chooses the attribute-name list for the tag index, then for each parser attribute finds its
	 * position j in that list and stores the value in the matching field. Numeric fields go
	 * through Float.valueOf or Integer.valueOf, and their NumberFormatException propagates to
	 * LoadXml.
	 */
	private void SetAttribute(TransitionInfo transition, int nTagType, XmlPullParser parser, boolean bInputDesk) throws XmlPullParserException, IOException
	{
		List<String> tempProperty = null;

		switch(nTagType)
		{
		case TAG_KEYVALUE:
			tempProperty = tagListKeyValueProperty;
			break;

		case TAG_KEYFRAME:
			tempProperty = tagListKeyframeProperty;
			break;

		case TAG_CELLCONTROL:
			tempProperty = tagListCellControlProperty;
			break;

		case TAG_ANIMATION:
			tempProperty = tagListAnimationProperty;
			break;
		}
		for(int i = 0; i < parser.getAttributeCount(); i++)
		{
			String currentAtt = parser.getAttributeName(i);
			for(int j = 0; j < tempProperty.size(); j++)
			{
				if(currentAtt.equals(tempProperty.get(j)))
				{
					switch(nTagType)
					{
					case TAG_ANIMATION:
						switch(j)
						{
						case TAG_ANIMATION_NAME:
							transition.animation_name = parser.getAttributeValue(i);
							break;

						case TAG_ANIMATION_PLAYTIMES:
							transition.animation_playTimes = Float.valueOf(parser.getAttributeValue(i));
							break;
						}
						break;

					// Cell-control attributes go to the last arrayCell entry, which LoadXml
					// appended for this same tag just before the call.
					case TAG_CELLCONTROL:
						switch(j)
						{
							case TAG_CELLCONTROL_TYPE:
							{
								transition.arrayCell.get(transition.arrayCell.size() - 1).type = parser.getAttributeValue(i);
								break;
							}
							
							case TAG_CELLCONTROL_DIRECTION:
							{
								transition.arrayCell.get(transition.arrayCell.size() - 1).direction = parser.getAttributeValue(i);
								break;
							}
							
							case TAG_CELLCONTROL_DELAY:
							{
								transition.arrayCell.get(transition.arrayCell.size() - 1).delay = Float.valueOf(parser.getAttributeValue(i));
								break;
							}
						}
						break;

					// Keyframe and keyValue attributes follow bInputDesk, so they land in
					// whichever control entry was opened last.
					case TAG_KEYFRAME:
						if(bInputDesk)
						{
							switch(j)
							{
								case TAG_KEYFRAME_TARGET:
								{
									transition.arrayDesk.get(transition.arrayDesk.size() - 1).target = parser.getAttributeValue(i);
									break;
								}
								
								case TAG_KEYFRAME_PROPERTY:
								{
									transition.arrayDesk.get(transition.arrayDesk.size() - 1).property = parser.getAttributeValue(i);
									break;
								}
								
								case TAG_KEYFRAME_PIVOT:
								{
									// The value is split on single spaces and token k fills
									// pivot[k]; for example "0.5 0.5" sets pivot[0] and pivot[1]
									// and leaves any later elements as they were.
									String arytem[] = parser.getAttributeValue(i).split(" ");
									for(int k = 0; k < arytem.length; k++)
										transition.arrayDesk.get(transition.arrayDesk.size() - 1).pivot[k] = Float.valueOf(arytem[k]);
									break;
								}
								
								case TAG_KEYFRAME_CELLROW:
								{
									transition.arrayDesk.get(transition.arrayDesk.size() - 1).select_cell_row = Integer.valueOf(parser.getAttributeValue(i));
									break;
								}
								
								case TAG_KEYFRAME_CELLCOL:
								{
									transition.arrayDesk.get(transition.arrayDesk.size() - 1).select_cell_col = Integer.valueOf(parser.getAttributeValue(i));
									break;
								}
							}
						}
						else
						{
							switch(j)
							{
								case TAG_KEYFRAME_TARGET:
								{
									transition.arrayCell.get(transition.arrayCell.size() - 1).target = parser.getAttributeValue(i);
									break;
								}
								
								case TAG_KEYFRAME_PROPERTY:
								{
									transition.arrayCell.get(transition.arrayCell.size() - 1).property = parser.getAttributeValue(i);
									break;
								}
								
								case TAG_KEYFRAME_PIVOT:
								{
									String arytem[] = parser.getAttributeValue(i).split(" ");
									for(int k = 0; k < arytem.length; k++)
										transition.arrayCell.get(transition.arrayCell.size() - 1).pivot[k] = Float.valueOf(arytem[k]);
									break;
								}
								
								case TAG_KEYFRAME_CELLROW:
								{
									transition.arrayCell.get(transition.arrayCell.size() - 1).select_cell_row = Integer.valueOf(parser.getAttributeValue(i));
									break;
								}
								
								case TAG_KEYFRAME_CELLCOL:
								{
									transition.arrayCell.get(transition.arrayCell.size() - 1).select_cell_col = Integer.valueOf(parser.getAttributeValue(i));
									break;
								}
							}
						}
						break;
						
					case TAG_KEYVALUE:
						if(bInputDesk)
						{
							switch(j)
							{
								case TAG_KEYVALUE_TYPE:
								{
									transition.arrayDesk.get(transition.arrayDesk.size() - 1).keyvalue_type = parser.getAttributeValue(i);
									break;
								}
							}
						}
						else
						{
							switch(j)
							{
								case TAG_KEYVALUE_TYPE:
								{
									transition.arrayCell.get(transition.arrayCell.size() - 1).keyvalue_type = parser.getAttributeValue(i);
									break;
								}
							}
						}
						break;						
					}
				}
			}
		}	
	}
}
