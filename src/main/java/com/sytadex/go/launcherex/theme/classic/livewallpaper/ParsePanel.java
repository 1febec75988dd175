/*
 * Reads assets/panel.xml with a pull parser into one PicClockBean. Attributes of each PicClockView
 * element fill the bean's image names and hand coordinates, and each Gear element inside it
 * appends a GearBean to the bean's list. ParsePicClock drives the top-level loop, and
 * parsePicClock consumes one element's children up to its end tag before the outer loop resumes.
 * IO and XML errors are printed and the bean parsed so far is returned, so on those errors callers
 * still get a non-null bean with a non-null gear list.
 */
package com.sytadex.go.launcherex.theme.classic.livewallpaper;

import android.content.Context;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ParsePanel {
	/**
	 * 解析panel.xml配置文件
	 * @param context
	 * @return PicClockBean
	 */
	public static PicClockBean ParsePicClock(Context context) {
		InputStream inputStream = null;
		PicClockBean mPicClockBean = new PicClockBean();
		// Created first so parseGear results have a list to join and a file without Gear elements
		// still gives an empty list.
		mPicClockBean.setGearBeens(new ArrayList<PicClockBean.GearBean>());
		try {
			inputStream = context.getAssets().open("panel.xml");
			XmlPullParser mParser = Xml.newPullParser();
			mParser.setInput(inputStream, "UTF-8");
			int type = mParser.getEventType();
			while (type != XmlPullParser.END_DOCUMENT) {
				// getName is null on text and document events, but it is only compared in the
				// START_TAG case.
				String tagName = mParser.getName();
				switch (type) {
				case XmlPullParser.START_TAG:
					// If the file holds several PicClockView elements, later ones overwrite the
					// attributes while their gears add to the same list.
					if (tagName.equals("PicClockView")) {
						parsePicClock(mParser, mPicClockBean);
					}

					break;
				default:
					break;
				}
				// After parsePicClock returns, the parser sits on that element's end tag, and next
				// moves past it.
				type = mParser.next();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} finally {
			// Runs on success or error, so the asset stream is closed either way.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return mPicClockBean;
	}

	/**
	 * 解析PicClockView
	 * @param xmlPullParser
	 * @param picClockBean
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	private static void parsePicClock(XmlPullParser xmlPullParser,
			PicClockBean picClockBean) throws XmlPullParserException,
			IOException {
		// 解析PicClockView自身
		parsePicClockSelf(xmlPullParser, picClockBean);

		// Reads the children of the current PicClockView. The loop stops at the first end tag
		// whose name equals the opening tag's name. tagName may be null on text events but is only
		// compared on tag events.
		String startTag = xmlPullParser.getName();
		// Advancing first keeps the opening tag itself out of the child loop.
		int type = xmlPullParser.next();
		while (type != XmlPullParser.END_DOCUMENT) {
			String tagName = xmlPullParser.getName();
			if (type == XmlPullParser.END_TAG) {
				// For <PicClockView><Gear/></PicClockView>, the Gear start adds a bean, the Gear
				// end differs from startTag and is skipped, and the PicClockView end stops the
				// loop.
				if (tagName.equals(startTag)) {
					break;
				}
			} else if (type == XmlPullParser.START_TAG) {
				// Tags other than Gear are passed over but their children are still scanned, so a
				// Gear nested inside another element is added too.
				if (tagName.equals("Gear")) {
					picClockBean.mGearBeens.add(parseGear(xmlPullParser));
				}
			}
			type = xmlPullParser.next();
		}
	}

	/**
	 * 解析节点PicClockView
	 * @param xmlPullParser
	 * @param picClockBean
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	private static void parsePicClockSelf(XmlPullParser xmlPullParser,
			PicClockBean picClockBean) throws XmlPullParserException,
			IOException {
		// A missing attribute passes null to ExchangeUtils, and the stored value is whatever its
		// conversion returns for null.
		picClockBean.mBg = ExchangeUtils.stringToString(xmlPullParser.getAttributeValue(null, "PicBg"));
		picClockBean.mCover = ExchangeUtils.stringToString(xmlPullParser.getAttributeValue(null, "PicCover"));
		picClockBean.mHour = ExchangeUtils.stringToString(xmlPullParser.getAttributeValue(null, "PicHour"));
		picClockBean.mMinute = ExchangeUtils.stringToString(xmlPullParser.getAttributeValue(null, "PicMinute"));
		picClockBean.mSecond = ExchangeUtils.stringToString(xmlPullParser.getAttributeValue(null, "PicSecond"));
		picClockBean.mSecondCircle = ExchangeUtils.stringToString(xmlPullParser.getAttributeValue(null, "PicSecondCircle"));
		picClockBean.mPointImg = ExchangeUtils.stringToString(xmlPullParser.getAttributeValue(null, "PicPoint"));

		picClockBean.mHourX = ExchangeUtils.stringToFloat(xmlPullParser.getAttributeValue(null, "HourX"));
		picClockBean.mHourY = ExchangeUtils.stringToFloat(xmlPullParser.getAttributeValue(null, "HourY"));
		picClockBean.mMinuteX = ExchangeUtils.stringToFloat(xmlPullParser.getAttributeValue(null, "MinuteX"));
		picClockBean.mMinuteY = ExchangeUtils.stringToFloat(xmlPullParser.getAttributeValue(null, "MinuteY"));
		picClockBean.mSecondX = ExchangeUtils.stringToFloat(xmlPullParser.getAttributeValue(null, "SecondX"));
		picClockBean.mSecondY = ExchangeUtils.stringToFloat(xmlPullParser.getAttributeValue(null, "SecondY"));
	}

	/**
	 * 解析节点Gear
	 * @param xmlPullParser
	 * @return GearBean
	 */
	private static PicClockBean.GearBean parseGear(XmlPullParser xmlPullParser) {
		PicClockBean.GearBean gearBean = new PicClockBean.GearBean();

		// 获取齿轮的X坐标
		gearBean.mPositionX = ExchangeUtils.stringToFloat(xmlPullParser.getAttributeValue(null, "PositionX"));
		// Like PositionX, each value is read from the Gear start tag without advancing the parser,
		// so the caller's loop sees the Gear end tag next.
		gearBean.mPositionY = ExchangeUtils.stringToFloat(xmlPullParser.getAttributeValue(null, "PositionY"));
		gearBean.mV = ExchangeUtils.stringToFloat(xmlPullParser.getAttributeValue(null, "Speed"));
		gearBean.mDrawable = ExchangeUtils.stringToString(xmlPullParser.getAttributeValue(null, "PicGear"));
		return gearBean;
	}
}
