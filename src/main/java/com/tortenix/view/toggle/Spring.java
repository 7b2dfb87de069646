package com.tortenix.view.toggle;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * A damped spring: its current value moves towards its end value, pulled by the tension and
 * slowed by the friction. Its spring system advances it frame by frame while it is moving.
 */
public class Spring {
    private static final double REST = 0.005;
    private final BaseSpringSystem springSystem;
    private final double tension;
    private final double friction;
    private final CopyOnWriteArraySet<SpringListener> listeners = new CopyOnWriteArraySet<>();
    private double currentValue;
    private double endValue;
    private double velocity;
    private boolean wasAtRest = true;

    Spring(BaseSpringSystem springSystem, double tension, double friction) {
        this.springSystem = springSystem;
        this.tension = tension;
        this.friction = friction;
    }

    public double getCurrentValue() {
        return currentValue;
    }

    /** Puts the spring at rest at this value, without a motion. */
    public Spring setCurrentValue(double value) {
        currentValue = endValue = value;
        velocity = 0;
        for (SpringListener listener : listeners) {
            listener.onSpringUpdate(this);
        }
        return this;
    }

    /** Sets where the spring moves to; the spring system moves it there. */
    public Spring setEndValue(double value) {
        if (endValue == value && isAtRest()) {
            return this;
        }
        endValue = value;
        for (SpringListener listener : listeners) {
            listener.onSpringEndStateChange(this);
        }
        springSystem.activateSpring(this);
        return this;
    }

    public boolean isAtRest() {
        return Math.abs(velocity) <= REST && Math.abs(endValue - currentValue) <= REST;
    }

    public Spring addListener(SpringListener listener) {
        listeners.add(listener);
        return this;
    }

    /** Moves the spring on by realDeltaTime seconds. */
    void advance(double realDeltaTime) {
        if (isAtRest()) {
            return;
        }
        if (wasAtRest) {
            wasAtRest = false;
            for (SpringListener listener : listeners) {
                listener.onSpringActivate(this);
            }
        }
        double dt = Math.min(realDeltaTime, 0.064);
        for (double step = 0.001; dt > 0; dt -= step) {
            double h = Math.min(step, dt);
            velocity += (tension * (endValue - currentValue) - friction * velocity) * h;
            currentValue += velocity * h;
        }
        if (isAtRest()) {
            currentValue = endValue;
            velocity = 0;
            wasAtRest = true;
        }
        for (SpringListener listener : listeners) {
            listener.onSpringUpdate(this);
            if (wasAtRest) {
                listener.onSpringAtRest(this);
            }
        }
    }
}
