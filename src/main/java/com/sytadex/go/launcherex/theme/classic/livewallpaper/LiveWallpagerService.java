/*
 * Runs a live wallpaper that draws an analog clock from optional image resources looked up by
 * name. Each engine loads its drawables and a gear list in its constructor, then learns the
 * surface size in onSurfaceChanged, where every image is centred on the origin. The engine's draw
 * method stacks the layers on a locked canvas in a fixed order: background, dial, gears, cover
 * glass, hour and minute hands, then either a sweeping seconds ring or a seconds hand, and finally
 * the centre cap. After posting the frame it schedules itself again through a Handler, with a
 * delay chosen by which layers exist. Any layer whose image is missing is skipped.
 */
package com.sytadex.go.launcherex.theme.classic.livewallpaper;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LiveWallpagerService extends WallpaperService {

    public static final long MILLISECONDS_OF_ONE_DAY = 86400000;
    public static final long MILLISECONDS_OF_ONE_HOUR = 3600000;
    public static final long MILLISECONDS_OF_ONE_MINUTE = 60000;
    public static final long MILLISECONDS_OF_ONE_SECOND = 1000;

    private Drawable mBlack_bg;
    private Drawable mBg_watch;
    private Drawable mHrDrawable;
    private Drawable mMinDrawable;
    private Drawable mSecCircleDrawable;
    private Drawable mSecDrawable;
    // 表盘中心
    private Drawable mPointDrawable;
    private Drawable mWatchCoverDrawable;

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public Engine onCreateEngine() {
        return new ClockEngine();
    }

    /**
     * The redraw loop is a Runnable posted on the engine's Handler. It starts in the constructor,
     * reschedules itself only while this engine is visible and ends at destroy.
     */
    private class ClockEngine extends Engine {

        /**
         * Checked at the end of every draw call. While it is false, no new frame is scheduled.
         */
        private boolean mVisiable;

        private final Handler mHandler = new Handler();
        private final Runnable mDrawRunner = new Runnable() {
            @Override
            public void run() {
                draw();
            }
        };
        private Paint mPaint;
        private int mWidth;
        private int mHeight;
        /**
         * Dial centre on screen: half the width across and two sevenths of the height down. A
         * 1080x1920 surface gives (540, 548), because integer division truncates.
         */
        private int mX;
        private int mY;
        private Calendar mCurCalendar;
        private RectF mCircleRectF;
        // ---------------------------------------------
        private PicClockBean mPicClockBean;
        /**
         * Length unit for the fractional hand and gear positions. Set from the dial image height
         * in setBounds.
         */
        private int mRadius;

        private float mHour;
        private float mMinutes;
        private float mSeconds;
        private List<Gear> mGears;
        /**
         * Delay in ms before the next frame: 20 by default, 0 once gears exist, and 1 when the
         * seconds ring is drawn, since that check runs after the gear one and overrides it.
         */
        private int postDuration;
        /**
         * Set true once gears are drawn and never cleared. This keeps the seconds-hand branch from
         * raising the delay back to 20.
         */
        private boolean isGear;
        int second;
        int minute;
        int hour;
        int millisecond;

        public ClockEngine() {
            super();
            init();
            // At construction mVisiable is still false, so this first draw does not reschedule.
            // The loop really starts at onVisibilityChanged(true).
            mHandler.post(mDrawRunner);
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
        }

        private void init() {

            // Supplies the fractional hand positions and the gear descriptions used by loadGears
            // and draw.
            mPicClockBean = ParsePanel.ParsePicClock(getApplicationContext());
            mCurCalendar = Calendar.getInstance();
            mPaint = new Paint();
            mPaint.setAntiAlias(true);// 抗锯齿

            // 重绘间隔
            postDuration = 20;

            isGear = false;
            loadBitmap();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Drops any pending frame, so the runnable cannot touch the engine after it is
            // destroyed.
            mHandler.removeCallbacks(mDrawRunner);
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            mWidth = width;
            mHeight = height;
            mX = width / 2;
            mY = height * 2 / 7;
            // Bounds depend on the surface size, so they are recomputed on every size change.
            setBounds();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            mVisiable = visible;
            if (mVisiable) {
                // Drawing right away both refreshes the stale frame and restarts the delayed loop.
                draw();
            } else {
                mHandler.removeCallbacks(mDrawRunner);
            }
        }

        /**
         * 画表盘
         */
        public void draw() {
            float angle;
            SurfaceHolder holder = getSurfaceHolder();
            Canvas c = null;
            try {
                // lockCanvas may return null, for example before the surface exists. The frame is
                // then skipped, but rescheduling below still happens.
                c = holder.lockCanvas();
                if (c != null) {
                    mCurCalendar.setTime(new Date());
                    second = mCurCalendar.get(Calendar.SECOND);
                    minute = mCurCalendar.get(Calendar.MINUTE);
                    // Calendar.HOUR is the 12-hour field (0 to 11), which matches a 12-step dial.
                    hour = mCurCalendar.get(Calendar.HOUR);
                    millisecond = mCurCalendar.get(Calendar.MILLISECOND);

                    angle = 0;
                    if (null != mBlack_bg) {
                        mBlack_bg.draw(c);
                    }

                    if (null != mBg_watch) {
                        // Images are bounded around the origin, so each centred layer is drawn by
                        // moving to the dial centre and moving straight back.
                        c.translate(mX, mY);
                        mBg_watch.draw(c);
                        c.translate(-mX, -mY);
                    }
                    // ---------------------------------
                    if (mGears != null && !mGears.isEmpty()) {
                        for (Gear mGear : mGears) {
                            // Each gear turns by its speed once per frame, so its speed on screen
                            // depends on postDuration.
                            mGear.next();
                            // Positions are fractions of a square of side mRadius centred on the
                            // dial. With mRadius 400 and mX 0.5, x is mX - 200 + 200, exactly the
                            // centre.
                            int x = (int) (mX - (mRadius / 2) + mGear.mX * mRadius);
                            int y = (int) (mY - (mRadius / 2) + mGear.mY * mRadius);
                            c.save();
                            c.translate(x, y);
                            c.rotate(mGear.getAngle());
                            mGear.mGearDrawable.draw(c);
                            c.restore();
                        }
                        postDuration = 0;
                        isGear = true;
                    }

                    // 时钟玻璃
                    if (null != mWatchCoverDrawable) {
                        c.translate(mX, mY);
                        mWatchCoverDrawable.draw(c);
                        c.translate(-mX, -mY);
                    }

                    // ---------------------------------
                    if (null != mHrDrawable) {
                        int x = (int) (mX - (mRadius / 2) + mPicClockBean.mHourX * mRadius);
                        int y = (int) (mY - (mRadius / 2) + mPicClockBean.mHourY * mRadius);
                        // Hour position in fractional hours. At 3:30:00.000 it is 12600000 /
                        // 3600000 = 3.5, which gives an angle of 3.5 / 12 * 360 = 105 degrees.
                        mHour = (hour * MILLISECONDS_OF_ONE_HOUR + minute * MILLISECONDS_OF_ONE_MINUTE
                                + second * MILLISECONDS_OF_ONE_SECOND + millisecond) / (float) (MILLISECONDS_OF_ONE_HOUR);
                        angle = mHour / 12 * 360;
                        c.save();
                        c.translate(x, y);
                        c.rotate(angle);
                        mHrDrawable.draw(c);
                        c.restore();
                    }
                    if (null != mMinDrawable) {
                        int x = (int) (mX - (mRadius / 2) + mPicClockBean.mMinuteX * mRadius);
                        int y = (int) (mY - (mRadius / 2) + mPicClockBean.mMinuteY * mRadius);
                        mMinutes = (minute * MILLISECONDS_OF_ONE_MINUTE + second * MILLISECONDS_OF_ONE_SECOND + millisecond)
                                / (MILLISECONDS_OF_ONE_MINUTE + 0.01f);
                        angle = mMinutes / 60 * 360;
                        c.save();
                        c.translate(x, y);
                        c.rotate(angle);
                        mMinDrawable.draw(c);
                        c.restore();
                    }
                    if (null != mSecCircleDrawable) {
                        c.translate(mX, mY);
                        // The offscreen layer limits the blend below to the ring's rectangle. The
                        // restore further down composites it back onto the wallpaper.
                        c.saveLayer(mCircleRectF, mPaint, Canvas.ALL_SAVE_FLAG);
                        // Includes milliseconds, so the ring sweeps smoothly instead of stepping
                        // once a second.
                        mSeconds = (second * MILLISECONDS_OF_ONE_SECOND + millisecond) / (float) MILLISECONDS_OF_ONE_SECOND;
                        angle = mSeconds / 60 * 360;
                        mPaint.setColor(Color.BLACK);
                        // Paints black over the part of the minute not yet elapsed, starting at
                        // 270 degrees (12 o'clock). At 15 s the angle is 90, so black runs from 3
                        // o'clock round to 12.
                        c.drawArc(mCircleRectF, 270 + angle, 360 - angle, true, mPaint);
                        // SRC_OUT keeps the bitmap only where the black sector is absent. At 15 s
                        // only the 12-to-3 quadrant of the ring image shows.
                        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
                        // The sec_circle resource must be a bitmap image, because it is cast to
                        // BitmapDrawable here.
                        c.drawBitmap(((BitmapDrawable) mSecCircleDrawable).getBitmap(), null,
                                mSecCircleDrawable.getBounds(), mPaint);
                        // Clears the blend mode, since mPaint is shared across frames and the next
                        // black arc must draw normally.
                        mPaint.setXfermode(null);
                        c.restore();
                        c.translate(-mX, -mY);
                        postDuration = 1;
                    } else {
                        if (null != mSecDrawable) {
                            int x = (int) (mX - (mRadius / 2) + mPicClockBean.mSecondX * mRadius);
                            int y = (int) (mY - (mRadius / 2) + mPicClockBean.mSecondY * mRadius);
                            // Uses whole seconds only, so this hand ticks once per second.
                            mSeconds = second;
                            angle = mSeconds / 60 * 360;
                            c.save();
                            c.translate(x, y);
                            c.rotate(angle);
                            mSecDrawable.draw(c);
                            c.restore();
                            if (!isGear) {
                                postDuration = 20;
                            }
                        }
                    }
                    // ---------------
                    if (null != mPointDrawable) {
                        c.translate(mX, mY);
                        mPointDrawable.draw(c);
                        c.translate(-mX, -mY);
                    }
                }
            } finally {
                if (c != null) {
                    holder.unlockCanvasAndPost(c);
                }
            }
            if (mVisiable) {
                // The runnable calls draw again, which forms the loop. Removing this line would
                // leave a single static frame.
                mHandler.postDelayed(mDrawRunner, postDuration);
            }
        }

        /**
         * 设置边界
         */
        private void setBounds() {
            // Called before the surface size is known, this does nothing. The bounds are set on
            // the next onSurfaceChanged.
            if (mWidth == 0 || mHeight == 0) {
                return;
            }
            // deskbg
            if (null != mBlack_bg) {
                mBlack_bg.setBounds(0, 0, mWidth, mHeight);
            }
            if (null != mBg_watch) {
                mBg_watch.setBounds(-mBg_watch.getIntrinsicWidth() / 2, -mBg_watch.getIntrinsicHeight() / 2,
                        mBg_watch.getIntrinsicWidth() / 2, mBg_watch.getIntrinsicHeight() / 2);
            }
            if (null != mHrDrawable) {
                mHrDrawable.setBounds(-mHrDrawable.getIntrinsicWidth() / 2, -mHrDrawable.getIntrinsicHeight() / 2,
                        mHrDrawable.getIntrinsicWidth() / 2, mHrDrawable.getIntrinsicHeight() / 2);
            }
            if (null != mMinDrawable) {
                mMinDrawable.setBounds(-mMinDrawable.getIntrinsicWidth() / 2, -mMinDrawable.getIntrinsicHeight() / 2,
                        mMinDrawable.getIntrinsicWidth() / 2, mMinDrawable.getIntrinsicHeight() / 2);
            }
            if (null != mSecCircleDrawable) {
                mSecCircleDrawable.setBounds(-mSecCircleDrawable.getIntrinsicWidth() / 2,
                        -mSecCircleDrawable.getIntrinsicHeight() / 2, mSecCircleDrawable.getIntrinsicWidth() / 2,
                        mSecCircleDrawable.getIntrinsicHeight() / 2);
                // Used as both the saveLayer area and the arc oval for the seconds ring. It exists
                // only when sec_circle exists, and draw reads it only then.
                mCircleRectF = new RectF(-mSecCircleDrawable.getIntrinsicWidth() / 2,
                        -mSecCircleDrawable.getIntrinsicHeight() / 2, mSecCircleDrawable.getIntrinsicWidth() / 2,
                        mSecCircleDrawable.getIntrinsicHeight() / 2);
            }
            if (null != mPointDrawable) {
                mPointDrawable.setBounds(-mPointDrawable.getIntrinsicWidth() / 2,
                        -mPointDrawable.getIntrinsicHeight() / 2, mPointDrawable.getIntrinsicWidth() / 2,
                        mPointDrawable.getIntrinsicHeight() / 2);
            }
            if (null != mSecDrawable) {
                mSecDrawable.setBounds(-mSecDrawable.getIntrinsicWidth() / 2,
                        -mSecDrawable.getIntrinsicHeight() / 2, mSecDrawable.getIntrinsicWidth() / 2,
                        mSecDrawable.getIntrinsicHeight() / 2);
            }
            if (null != mWatchCoverDrawable) {
                mWatchCoverDrawable.setBounds(-mWatchCoverDrawable.getIntrinsicWidth() / 2,
                        -mWatchCoverDrawable.getIntrinsicHeight() / 2, mWatchCoverDrawable.getIntrinsicWidth() / 2,
                        mWatchCoverDrawable.getIntrinsicHeight() / 2);
            }

            // The dial image height is the unit for every hand and gear offset; without a dial it
            // stays 0 and they sit on the centre.
            if (null != mBg_watch) {
                mRadius = mBg_watch.getIntrinsicHeight();
            }
        }

        public Drawable getResource(String picname) {
            // Looks up a drawable by file name in this app's own package. getIdentifier returns 0
            // when there is none, and the method then returns null so the layer is skipped.
            int id = getResources().getIdentifier(picname, "drawable", getBaseContext().getPackageName());
            Drawable mDrawable = null;
            if (id != 0) {
                mDrawable = getResources().getDrawable(id);
            }
            return mDrawable;
        }

        /**
         * 加载bitmap
         */
        private void loadBitmap() {
            // deskbg
            mBlack_bg = getResource("black_bg");
            mBg_watch = getResource("bg_watch");
            // hour hand
            mHrDrawable = getResource("nidle_hr");
            // minute hand
            mMinDrawable = getResource("nidle_min");
            mSecCircleDrawable = getResource("sec_circle");
            mSecDrawable = getResource("nidle_sec");

            // 表盘中心点
            mPointDrawable = getResource("center_circle_watch");

            // 表盘覆盖图
            mWatchCoverDrawable = getResource("watch_cover");

            loadGears();
        }

        // -------------------------------------------------------------
        // 动图信息
        private void loadGears() {
            // Gears whose image name does not resolve are dropped. mGears is always a list, empty
            // when there are no gears.
            List<PicClockBean.GearBean> mGearBeens = mPicClockBean.mGearBeens;
            mGears = new ArrayList<Gear>();
            if (mGearBeens != null && !mGearBeens.isEmpty()) {
                for (PicClockBean.GearBean gearBean : mGearBeens) {
                    Drawable drawable = getResource(gearBean.mDrawable);
                    if (drawable != null) {
                        drawable.setBounds(-drawable.getIntrinsicWidth() / 2, -drawable.getIntrinsicHeight() / 2,
                                drawable.getIntrinsicWidth() / 2, drawable.getIntrinsicHeight() / 2);
                        mGears.add(new Gear(gearBean.mPositionX, gearBean.mPositionY, gearBean.mV, drawable));
                    }
                }
            }
        }

        // 慢动图
        private class Gear {
            /**
             * Position as fractions of mRadius, read the same way as the hand positions in draw.
             */
            float mX;
            float mY;
            float mV;
            int mAngle = 0;
            Drawable mGearDrawable;

            public Gear(float x, float y, float v, Drawable drawable) {
                this.mX = x;
                this.mY = y;
                this.mV = v;
                this.mGearDrawable = drawable;
            }

            public void next() {

                // mAngle is an int, so the compound add truncates each step. With mV 2.5 the angle
                // goes 0, 2, 4 and so on.
                mAngle += mV;
                // Wraps by resetting rather than by taking a remainder: mV 10 from 355 gives 365,
                // which becomes 0, and mV -10 from 5 gives -5, which becomes 360.
                if (mAngle < 0) {
                    mAngle = 360;
                } else if (mAngle > 360) {
                    mAngle = 0;
                }
            }

            public float getAngle() {
                return mAngle;
            }
        }
    }

}
