package com.lanritro.physicsutil;

/**
 * One-dimensional motion used for the page fling: inside [min, max] the velocity decays by
 * friction; outside, a damped spring pulls the position back to the nearest limit.
 */
public class SpringDynamics {
    /** Longest step simulated at once, in milliseconds, so a late frame does not overshoot. */
    private static final int MAX_TIMESTEP = 50;

    private float mPosition;
    private float mVelocity;
    private float mMinPosition = -Float.MAX_VALUE;
    private float mMaxPosition = Float.MAX_VALUE;
    private long mLastTime;
    private float mFriction;
    private float mStiffness;
    private float mDamping;

    public void setFriction(float friction) {
        mFriction = friction;
    }

    /** dampingRatio 1 is critical damping: back at the limit as fast as possible without bouncing. */
    public void setSpring(float stiffness, float dampingRatio) {
        mStiffness = stiffness;
        mDamping = dampingRatio * 2 * (float) Math.sqrt(stiffness);
    }

    public void setState(float position, float velocity, long now) {
        mPosition = position;
        mVelocity = velocity;
        mLastTime = now;
    }

    public void setMinPosition(float minPosition) {
        mMinPosition = minPosition;
    }

    public void setMaxPosition(float maxPosition) {
        mMaxPosition = maxPosition;
    }

    public float getPosition() {
        return mPosition;
    }

    public boolean isAtRest(float velocityTolerance, float positionTolerance) {
        final boolean standingStill = Math.abs(mVelocity) < velocityTolerance;
        final boolean withinLimits = mPosition - positionTolerance < mMaxPosition
                && mPosition + positionTolerance > mMinPosition;
        return standingStill && withinLimits;
    }

    public void update(long now) {
        final float dt = Math.min(now - mLastTime, MAX_TIMESTEP) / 1000f;
        final float acceleration = getAcceleration();
        mPosition += mVelocity * dt + .5f * acceleration * dt * dt;
        mVelocity += acceleration * dt;
        mLastTime = now;
    }

    private float getAcceleration() {
        float distanceToLimit = 0;
        if (mPosition > mMaxPosition) {
            distanceToLimit = mMaxPosition - mPosition;
        } else if (mPosition < mMinPosition) {
            distanceToLimit = mMinPosition - mPosition;
        }
        if (distanceToLimit != 0) {
            return distanceToLimit * mStiffness - mDamping * mVelocity;
        }
        return -mFriction * mVelocity;
    }
}
