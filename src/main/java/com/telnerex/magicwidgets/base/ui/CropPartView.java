/*
 * Shows a bitmap loaded from a file through one matrix, lets the user pan it with one finger and
 * pinch-zoom it with two, and dims everything outside a centered frame of a given width-to-height
 * ratio. setSrcPath runs on a background thread: it waits for onDraw to record the canvas's
 * maximum bitmap size, decodes the image, clears viewSize and posts a refresh, then waits for
 * onLayout to fit the image and notify it. The lock guards the bitmap between that thread and
 * onDraw, and also carries those two wait/notify handshakes. getPartRegion and getPartBitmap read
 * back the part of the image under the frame, as fractions or as pixels, and Listener reports
 * loading, taps and drags.
 */
package com.telnerex.magicwidgets.base.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import app.util.text.BundleUtils;
import app.ui.main.Analytics;
import app.ui.widget.ViewRefresher;
import app.util.ui.DisplayUtils;
import app.util.ui.Dimension;
import app.util.log.Logger;

import java.io.File;

/**
 * 图片裁剪View,支持对兴趣区域进行标记
 */
public class CropPartView extends ViewGroup {
    /**
     * Maps bitmap pixels to view coordinates; onLayout and the touch handling always rebuild it as
     * a scale followed by a translate, onDraw draws with it and getPartRegion maps through it.
     */
    public Matrix imageMatrix = new Matrix();
    public Paint borderPaint, maskPaint;
    /**
     * Width divided by height of the frame; a value of 0 or less turns off the mask and border in
     * onDraw, and getPartRegion then uses the whole view.
     */
    public float interestRatio = 1;
    /**
     * A multiple of minScale, so 4 allows zooming to four times the fitted size; setMaxScale keeps
     * it at least 1.
     */
    public float maxScale = 4;
    /**
     * -1 means not known yet; the first onDraw fills these from the canvas and setSrcPath waits
     * until it has.
     */
    public int maxBitmapWidth = -1, maxBitmapHeight = -1;
    public int imageWidth, imageHeight;
    public String srcPath;
    public Bitmap bitmap;
    public final Object lock = new Object();
    public Listener listener;
    public boolean ready = false;
    /**
     * Anchor for the next move: the previous touch point when dragging, the two-finger midpoint
     * when pinching, and (-1, -1) when there is none.
     */
    public PointF pinchCenter = new PointF(-1, -1);
    public float deltaX, deltaY;
    /**
     * translateX/Y are the current top-left of the drawn image in view pixels and
     * scaledWidth/Height its drawn size; displayLeft/Top are the offsets of the fitted layout and
     * bound the pinch position.
     */
    public float translateX, translateY, scaledWidth, scaledHeight, displayLeft, displayTop;
    public float downX = 0, downY = 0;
    /**
     * Stays 0 until setSrcPath sets it, which matters little because touches are ignored before
     * ready.
     */
    public int touchSlop;

    public CropPartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroup skips onDraw by default; here onDraw both paints and supplies the bitmap
        // limits that setSrcPath waits for, so drawing must stay on.
        setWillNotDraw(false);
    }

    /**
     * Caller must have at least two pointers; fingers at (100, 200) and (300, 400) give a center
     * of (200, 300).
     */
    public final void updateMidpoint(MotionEvent ev) {
        float x = ev.getX(0) + ev.getX(1);
        float y = ev.getY(0) + ev.getY(1);
        pinchCenter.x = x / 2;
        pinchCenter.y = y / 2;
    }

    /**
     * 返回触碰点之间的空间。
     *
     * @param event 触摸事件。
     * @return 两个触摸点之间的空间。
     */
    public final double spacing(MotionEvent event) {
        // Fingers 3 px apart on x and 4 px on y give a spacing of 5.
        final float x = Math.abs(event.getX(0) - event.getX(1));
        final float y = Math.abs(event.getY(0) - event.getY(1));
        return Math.sqrt(x * x + y * y);
    }

    /**
     * The bitmap is recycled here, so it must not be drawn afterwards; the lock keeps onDraw and a
     * reset on the loading thread apart. imageWidth, imageHeight and viewSize are left unchanged.
     */
    public boolean reset() {
        synchronized (lock) {
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
        }
        // Matrix and zoom return to identity; minScale, displayLeft/Top and scaledWidth/Height
        // keep their old values until the next onLayout.
        imageMatrix.reset();
        scale = 1f;
        translateX = 0;
        translateY = 0;
        return true;
    }

    /**
     * Built from the fitted scale and offsets, so it ignores the current zoom and pan; a 1000x500
     * image in a 500x500 view gives (0, 125, 500, 375). Null until an image size is known.
     */
    public Rect getImageDisplayRect() {
        if (imageWidth > 0 && imageHeight > 0)
            return new Rect((int) displayLeft, (int) displayTop, (int) (displayLeft + imageWidth * minScale), (int) (displayTop + imageHeight * minScale));
        return null;
    }

    /**
     * 获取当前裁剪框保存的图片
     */
    public Bitmap getPartBitmap() {
        // Scales the fractional region to bitmap pixels; a region of (0.25, 0, 0.75, 1) on an
        // 800x600 bitmap gives x 200, y 0, w 400, h 600. Width and height are clipped to the
        // bitmap edge so truncation cannot read past it, and a region that rounds to nothing gives
        // null.
        RectF rect = getPartRegion();
        if (rect == null)
            return null;
        int x = (int) (rect.left * bitmap.getWidth());
        int y = (int) (rect.top * bitmap.getHeight());
        int w = (int) (rect.width() * bitmap.getWidth());
        int h = (int) (rect.height() * bitmap.getHeight());
        w = Math.min(w, bitmap.getWidth() - x);
        h = Math.min(h, bitmap.getHeight() - y);
        if (w <= 0 || h <= 0)
            return null;
        // The result is built from a copied pixel array, so it stays valid after reset recycles
        // the source bitmap.
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, x, y, w, h);
        return Bitmap.createBitmap(pixels, 0, w, w, h, bitmap.getConfig());
    }

    /**
     * 获取当前裁剪框对应图片相对位置
     */
    public RectF getPartRegion() {
        // Maps the bitmap bounds through the matrix to find where the image is drawn, intersects
        // that with the frame (or the whole view when no frame exists), shifts it to the image's
        // origin and divides by the drawn size. Image drawn at (0, 125)-(500, 375) with a frame at
        // (100, 100)-(400, 400) gives (100, 125)-(400, 375), then (100, 0)-(400, 250), then (0.2,
        // 0, 0.8, 1).
        if (bitmap == null || viewSize == null)
            return null;
        RectF srcRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        imageMatrix.mapRect(srcRect);
        RectF area = this.interestRect.isEmpty() ? new RectF(0, 0, viewSize.width, viewSize.height) : this.interestRect;
        RectF intersect = new RectF();
        intersect.setIntersect(srcRect, area);
        if (intersect.isEmpty())
            return null;
        intersect.offset(-srcRect.left, -srcRect.top);
        float x = intersect.left / srcRect.width();
        float y = intersect.top / srcRect.height();
        // The min against 1 - x and 1 - y keeps the right and bottom edges at most 1 despite float
        // rounding.
        float width = Math.min(intersect.width() / srcRect.width(), 1 - x);
        float height = Math.min(intersect.height() / srcRect.height(), 1 - y);
        return new RectF(x, y, x + width, y + height);
    }

    /**
     * The frame in view coordinates, computed by onDraw when empty; setInterestArea empties it so
     * it is recomputed. The inner rect is inset by half the stroke so the border lies inside the
     * frame.
     */
    public RectF interestRect = new RectF();
    public RectF interestInnerRect = new RectF();

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Recycles the bitmap, and because the view is now detached it also ends setSrcPath's wait
        // for layout.
        reset();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The first draw stores the canvas's bitmap size limits and wakes setSrcPath, which passes
        // them on to the decoder.
        if (maxBitmapWidth < 0 || maxBitmapHeight < 0) {
            this.maxBitmapWidth = canvas.getMaximumBitmapWidth();
            this.maxBitmapHeight = canvas.getMaximumBitmapHeight();
            synchronized (lock) {
                lock.notifyAll();
            }
        }
        // Drawing under the lock keeps a reset on the loading thread from recycling the bitmap in
        // the middle of a draw.
        synchronized (lock) {
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, imageMatrix, null);
            }
        }
        if (interestRatio > 0) {
            // Paints are created once, on the first draw that shows a frame; the stroke is about
            // two thirds of a dp.
            int strokeWidth = DisplayUtils.dpToPx(getContext(), 0.67f);
            if (borderPaint == null) {
                borderPaint = new Paint();
                borderPaint.setColor(Color.WHITE);
                borderPaint.setStyle(Paint.Style.STROKE);
                borderPaint.setStrokeWidth(strokeWidth);
                borderPaint.setAntiAlias(true);
                maskPaint = new Paint();
                maskPaint.setColor(0x7f000000);
            }
            // Largest rectangle of the ratio that fits the canvas, centered; a 1080x1920 canvas
            // with ratio 1 gives h = min(1080, 1920) = 1080, w = 1080, left 0, top 420.
            if (interestRect.isEmpty()) {
                float h = Math.min(canvas.getWidth() / interestRatio, canvas.getHeight());
                float w = h * interestRatio;
                float left = (canvas.getWidth() - w) / 2;
                float top = (canvas.getHeight() - h) / 2;
                interestRect.set(left, top, left + w, top + h);
                interestInnerRect.set(left + strokeWidth / 2f, top + strokeWidth / 2f, left + w - strokeWidth / 2f, top + h - strokeWidth / 2f);
            }
            // Four rectangles, above, below, left and right of the frame, dim the outside without
            // covering the frame itself.
            canvas.drawRect(0, 0, canvas.getWidth(), interestRect.top, maskPaint);
            canvas.drawRect(0, interestRect.bottom, canvas.getWidth(), canvas.getHeight(), maskPaint);
            canvas.drawRect(0, interestRect.top, interestRect.left, interestRect.bottom, maskPaint);
            canvas.drawRect(interestRect.right, interestRect.top, canvas.getWidth(), interestRect.bottom, maskPaint);
            canvas.drawRect(interestInnerRect, borderPaint);
        }
    }

    /**
     * minScale is the fit scale from onLayout, and scale is the current zoom, kept within minScale
     * to maxScale * minScale while pinching. viewSize stays null until a layout with a known
     * image; setSrcPath nulls it to wait for the next one.
     */
    public float minScale;
    public float scale = 1;
    public Dimension viewSize;

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // No fitting happens until an image size is known, so a layout before loading leaves
        // viewSize null.
        if (imageWidth <= 0 || imageHeight <= 0)
            return;
        // Refits only the first time or when the bounds change, so a layout pass with the same
        // bounds keeps the user's zoom and pan.
        if (viewSize == null || changed) {
            viewSize = new Dimension(r - l, b - t);
            if (imageWidth > 0 && imageHeight > 0) {
                int vw = viewSize.width, vh = viewSize.height;
                imageMatrix.reset();
                // A 1000x500 image in a 500x500 view gives min(0.5, 1) = 0.5, a drawn size of
                // 500x250, left 0 and top 125.
                float scale = Math.min(vw / (1.0f * imageWidth), vh / (1.0f * imageHeight));
                minScale = scale;
                this.scale = minScale;
                imageMatrix.postScale(scale, scale);
                float topDis = (vh - imageHeight * scale) / 2;
                float leftDis = (vw - imageWidth * scale) / 2;
                imageMatrix.postTranslate(leftDis, topDis);
                displayLeft = leftDis;
                translateX = displayLeft;
                displayTop = topDis;
                translateY = displayTop;
                scaledWidth = imageWidth * scale;
                scaledHeight = imageHeight * scale;
            }
            // Wakes setSrcPath, which is waiting for viewSize to be set.
            synchronized (lock) {
                lock.notifyAll();
            }
        }
    }

    // 是否拖动，决定是否触发tap事件
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every event is consumed so the gesture keeps arriving here, but nothing moves until
        // loading is done and the image has been fitted.
        super.onTouchEvent(ev);
        if (!isEnabled() || !ready)
            return true;
        if (viewSize == null || imageWidth <= 0 | imageHeight <= 0)
            return true;
        switch (ev.getActionMasked()) {
            // The down point decides tap against drag on release, and it is the first drag anchor.
            case MotionEvent.ACTION_DOWN:
                if (ev.getPointerCount() == 1) {
                    downX = pinchCenter.x = ev.getX();
                    downY = pinchCenter.y = ev.getY();
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (ev.getPointerCount() > 1) {
                    // Spacing at the start of a pinch is the baseline for the zoom ratio.
                    pinchSpacing = spacing(ev);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // While the first pointer stays within touchSlop of the down point, moves are
                // ignored so a tap does not nudge the image.
                if (Math.abs(ev.getX() - downX) <= touchSlop && Math.abs(ev.getY() - downY) <= touchSlop)
                    break;
                if (ev.getPointerCount() > 1) {
                    boolean scaled = false;
                    float midX = (ev.getX(0) + ev.getX(1)) / 2;
                    float midY = (ev.getY(0) + ev.getY(1)) / 2;
                    if (pinchCenter.x == -1 && pinchCenter.y == -1) {
                        updateMidpoint(ev);
                    }
                    this.deltaX = midX - pinchCenter.x;
                    this.deltaY = midY - pinchCenter.y;
                    if (translateX + deltaX > displayLeft) {
                        deltaX = 0;
                    } else if (viewSize.width - displayLeft - (translateX + deltaX) > scaledWidth) {
                        deltaX = 0;
                    }
                    if (translateY + deltaY > displayTop) {
                        deltaY = 0;
                    } else if (viewSize.height - displayTop - (translateY + deltaY) > scaledHeight) {
                        deltaY = 0;
                    }
                    // The midpoint is refreshed before zooming so it serves as the zoom anchor.
                    updateMidpoint(ev);
                    final double newDist = spacing(ev);
                    // Zooms only when spreading below the upper limit or pinching above minScale;
                    // the spacing ratio multiplies scale, then it is clamped. With minScale 0.5,
                    // maxScale 4 and scale 1.8, spacing 200 to 250 gives 2.25, clamped to 2.0.
                    if (newDist > pinchSpacing && scale < maxScale * minScale || newDist <= pinchSpacing && scale > minScale) {
                        float deltaScale = (float) (newDist / pinchSpacing);
                        scale *= deltaScale;
                        if (scale > maxScale * minScale) {
                            scale = maxScale * minScale;
                        } else if (scale < minScale) {
                            scale = minScale;
                        }
                        // Scale first, then translate, as in onLayout, so the translation is in
                        // view pixels.
                        imageMatrix.reset();
                        imageMatrix.postScale(scale, scale);

                        float targetWidth = imageWidth * scale, targetHeight = imageHeight * scale;
                        float targetLeft, targetTop;
                        // On an axis where the image was smaller than the view it is centered;
                        // otherwise its edge comes from computeAnchorOffset with the pinch center,
                        // clamped so it starts no later than displayLeft and ends no earlier than
                        // the view width minus displayLeft.
                        if (scaledWidth < viewSize.width) {
                            targetLeft = (viewSize.width - targetWidth) / 2;
                        } else {
                            float nextLeft = BundleUtils.computeAnchorOffset(1, deltaScale, pinchCenter.x, translateX * deltaScale);
                            if (nextLeft > displayLeft) {
                                targetLeft = displayLeft;
                            } else if (viewSize.width - displayLeft - nextLeft > targetWidth) {
                                targetLeft = viewSize.width - displayLeft - targetWidth;
                            } else {
                                targetLeft = nextLeft;
                            }
                        }
                        if (scaledHeight < viewSize.height) {
                            targetTop = (viewSize.height - targetHeight) / 2;
                        } else {
                            float nextTop = BundleUtils.computeAnchorOffset(1, deltaScale, pinchCenter.y, translateY * deltaScale);
                            if (nextTop > displayTop) {
                                targetTop = displayTop;
                            } else if (viewSize.height - displayTop - nextTop > targetHeight) {
                                targetTop = viewSize.height - displayTop - targetHeight;
                            } else {
                                targetTop = nextTop;
                            }
                        }
                        imageMatrix.postTranslate(targetLeft, targetTop);
                        translateX = targetLeft;
                        translateY = targetTop;
                        scaledWidth = targetWidth;
                        scaledHeight = targetHeight;
                        scaled = true;
                    }
                    invalidate();
                    if (scaled) {
                        // The baseline moves only after a zoom is applied, so at a limit the ratio
                        // is still measured from the last spacing used.
                        pinchSpacing = newDist;
                    }
                } else {
                    // After one finger of a pinch lifts, the anchor is (-1, -1), so the remaining
                    // finger does not pan until a new gesture starts.
                    if (pinchCenter.x == -1 && pinchCenter.y == -1)
                        break;
                    float curX = ev.getX();
                    float curY = ev.getY();
                    deltaX = curX - pinchCenter.x;
                    deltaY = curY - pinchCenter.y;

                    // Panning keeps the image over the frame: if the image is narrower than the
                    // frame it cannot move on that axis. Otherwise, with the frame from 0 to 1080,
                    // a 1500 px wide image at -200 and a delta of +300, nextLeft 100 passes the
                    // frame's left edge, so the delta becomes 200 and the image stops at 0.
                    if (scaledWidth < interestRect.width()) {
                        deltaX = 0;
                    } else {
                        float nextLeft = translateX + deltaX;
                        if (nextLeft > interestRect.left) {
                            deltaX = interestRect.left - translateX;
                        } else if (interestRect.right - nextLeft > scaledWidth) {
                            deltaX = interestRect.right - scaledWidth - translateX;
                        }
                    }
                    if (scaledHeight < interestRect.height()) {
                        deltaY = 0;
                    } else {
                        float nextTop = translateY + deltaY;
                        if (nextTop > interestRect.top) {
                            deltaY = interestRect.top - translateY;
                        } else if (interestRect.bottom - nextTop > scaledHeight) {
                            deltaY = interestRect.bottom - scaledHeight - translateY;
                        }
                    }
                    imageMatrix.reset();
                    float left = translateX + deltaX;
                    float top = translateY + deltaY;
                    imageMatrix.postScale(scale, scale);
                    imageMatrix.postTranslate(left, top);
                    translateX = left;
                    translateY = top;
                    invalidate();
                    // The anchor follows the finger so each move applies only the change since the
                    // last one.
                    pinchCenter.x = ev.getX();
                    pinchCenter.y = ev.getY();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // A cancel, or one finger of a pinch going up, is neither a tap nor a move: it only
                // clears the anchor and keeps the down point for the last finger's up.
                if (ev.getActionMasked() != MotionEvent.ACTION_UP) {
                    pinchCenter.x = -1;
                    pinchCenter.y = -1;
                    break;
                }
                // A release farther than touchSlop from the down point reports a drag, otherwise a
                // tap.
                if (Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop) {
                    if (listener != null) listener.onMoved();
                } else {
                    if (listener != null) listener.onTap();
                }
                invalidate();

                pinchCenter.x = -1;
                pinchCenter.y = -1;
                downX = 0;
                downY = 0;
                break;
        }
        return true;
    }

    /**
     * Distance between the first two pointers at the start of the pinch or at the last applied
     * zoom.
     */
    public double pinchSpacing;

    public void setInterestArea(float ratio) {
        // Emptying the frame makes the next onDraw recompute it for the new ratio.
        this.interestRatio = ratio;
        interestRect.setEmpty();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * 设置图片最大放大倍率，最小是原图显示大小
     */
    public void setMaxScale(float rate) {
        // Values below 1 become 1, so setMaxScale(0.5) still allows the fitted size and no zoom
        // past it.
        this.maxScale = Math.max(rate, 1);
    }

    /**
     * Blocks the caller while it waits for onDraw and onLayout, which run on the main thread;
     * waiting there would stop them from ever running, hence the exception.
     */
    public void setSrcPath(String path) {
        if (Looper.myLooper() == Looper.getMainLooper())
            throw new IllegalThreadStateException("setSrcPath couldn't run on main thread!");
        File f = new File(path);
        // A missing file only logs; ready, the image and the listener are left as they were.
        if (!f.exists()) {
            Logger.logError("CropPartView", "invalid file path " + path);
            return;
        }
        // While ready is false, onTouchEvent ignores touches.
        ready = false;
        this.srcPath = path;
        try {
            // The old bitmap is recycled and a redraw posted, so onDraw runs and can supply the
            // bitmap limits on the first load.
            reset();
            postInvalidate();
            synchronized (lock) {
                // Waits in 50 ms slices holding the lock; onDraw's notifyAll ends the wait early.
                while (maxBitmapWidth < 0 || maxBitmapHeight < 0) {
                    lock.wait(50);
                }
            }
            int screenHeight = DisplayUtils.getScreenHeight(getContext());
            int screenWidth = DisplayUtils.getScreenWidth(getContext());
            // Pixel budget is the view width times that width scaled to the screen's aspect; a
            // 1080 px view on a 1080x2400 screen gives 1080 x 2400 = 2,592,000 pixels.
            int reqWidth = getWidth();
            int reqHeight = reqWidth * screenHeight / screenWidth;
            Logger.logInfo("CropPartView", "req size (" + reqWidth + "x" + reqHeight + ")");
            int reqPixs = reqWidth * reqHeight;
            bitmap = Analytics.loadScaledBitmap(path, reqPixs, maxBitmapWidth, maxBitmapHeight);
            imageWidth = bitmap.getWidth();
            imageHeight = bitmap.getHeight();
            Logger.logInfo("CropPartView", "Screen size (" + screenHeight + "x" + screenWidth + ")");
            Logger.logInfo("CropPartView", "Image size (" + imageWidth + "x" + imageHeight + ")");
            // Clearing viewSize makes onLayout fit the new image; the loop waits until that layout
            // has run or the view is detached.
            viewSize = null;
            post(new ViewRefresher(this));
            synchronized (lock) {
                while (isAttachedToWindow() && viewSize == null) {
                    lock.wait(50);
                }
            }
            // If the view was detached while waiting, the new bitmap is released right away.
            if (!isAttachedToWindow())
                reset();
        } catch (Exception e) {
        }
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
        ready = true;
        // onLoaded is called on this background thread, not the main thread.
        if (this.listener != null)
            this.listener.onLoaded();
    }

    /**
     * onTap and onMoved are called on the main thread when the last finger lifts; onLoaded is
     * called from setSrcPath's thread.
     */
    public interface Listener {
        void onTap();

        void onMoved();

        void onLoaded();
    }
}
