package com.sytadex.go.launcherex.theme.classic.livewallpaper;

import java.util.List;

/**
 * The clock as assets/panel.xml lays it out: the image names, the hands' positions and the gears.
 * Positions are fractions of a square as wide as the dial image, centred on the dial.
 */
public class PicClockBean {
    String mBg;
    String mCover;
    String mHour;
    String mMinute;
    String mSecond;
    String mSecondCircle;
    String mPointImg;

    float mHourX;
    float mHourY;
    float mMinuteX;
    float mMinuteY;
    float mSecondX;
    float mSecondY;

    List<GearBean> mGearBeens;

    public void setGearBeens(List<GearBean> gearBeens) {
        mGearBeens = gearBeens;
    }

    /** A turning image: its name, position and speed in degrees a frame. */
    public static class GearBean {
        float mPositionX;
        float mPositionY;
        float mV;
        String mDrawable;
    }
}
