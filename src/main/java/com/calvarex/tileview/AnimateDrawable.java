/*
 * Draws a Drawable under the matrix of an Animation that it samples itself on each draw call.
 * Nothing here schedules a redraw, so the animation advances only as often as draw is called.
 */
package com.calvarex.tileview;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

/**
 * A drawable drawn through an animation that no View runs: each draw applies the animation's
 * transformation at the current animation time. The drawable keeps the bounds it was given.
 */
public class AnimateDrawable {

    private Drawable drawable;

    private Animation animation;

    private Transformation transformation = new Transformation();

    public AnimateDrawable(Drawable drawable, Animation animation) {
        this.drawable = drawable;
        this.animation = animation;
    }

    public Animation getAnimation() {
        return animation;
    }

    /**
     * Started and not yet ended.
     */
    public boolean isRunning() {
        // hasStarted is false until the animation is started, so a fresh one counts as not
        // running.
        return animation.hasStarted() && !animation.hasEnded();
    }

    public void draw(Canvas canvas) {
        // Saving and restoring around the concat keeps the animation's matrix out of later drawing
        // on the same canvas.
        int saveCount = canvas.save();
        animation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), transformation);
        canvas.concat(transformation.getMatrix());
        drawable.draw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
