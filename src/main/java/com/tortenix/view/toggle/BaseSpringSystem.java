package com.tortenix.view.toggle;

import android.os.SystemClock;
import android.view.Choreographer;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Makes springs and drives the moving ones on each display frame until all are at rest.
 */
public class BaseSpringSystem implements Choreographer.FrameCallback {
    private final CopyOnWriteArraySet<Spring> activeSprings = new CopyOnWriteArraySet<>();
    private long lastFrameTime = -1;

    public Spring createSpring(double tension, double friction) {
        return new Spring(this, tension, friction);
    }

    void activateSpring(Spring spring) {
        boolean idle = activeSprings.isEmpty();
        activeSprings.add(spring);
        if (idle) {
            lastFrameTime = -1;
            Choreographer.getInstance().postFrameCallback(this);
        }
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        long now = SystemClock.uptimeMillis();
        loop(lastFrameTime == -1 ? 16 : now - lastFrameTime);
        lastFrameTime = now;
        if (!activeSprings.isEmpty()) {
            Choreographer.getInstance().postFrameCallback(this);
        }
    }

    /** Advances every moving spring by elapsedMillis; those come to rest leave the loop. */
    void loop(double elapsedMillis) {
        for (Spring spring : activeSprings) {
            spring.advance(elapsedMillis / 1000.0);
            if (spring.isAtRest()) {
                activeSprings.remove(spring);
            }
        }
    }
}
