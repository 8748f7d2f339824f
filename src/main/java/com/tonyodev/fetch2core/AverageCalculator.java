package com.tonyodev.fetch2core;

/**
 * Growable array of the latest values, capped at maxCount when maxCount is above 0; headIndex and
 * tailIndex index the oldest and newest, both -1 when empty.
 */
public final class AverageCalculator {
    private double[] values;
    private final int maxCount;
    private final int defaultArraySize;
    private final int emptyIndex;
    private int headIndex;
    private int tailIndex;

    public AverageCalculator() {
        this(0, 1, null);
    }

    // Sum of 1..n, used as the divisor of the weights.
    private final double sumUpTo(int n) {
        double sum = 0.0D;
        for (int i = 1; i <= n; i++)  {
            sum += i;
        }
        return sum;
    }

    private final void makeRoom() {
        // Doubles only when full; under the cap the values move back to the start instead.
        double[] newValues = new double[this.count() < this.values.length ? this.values.length : this.values.length * 2];
        int currentSize = this.count();
        System.arraycopy(this.values, this.headIndex, newValues, 0, currentSize);
        this.values = newValues;
        this.headIndex = 0;
        this.tailIndex = currentSize - 1;
    }

    // Weighted average of the latest values; newer values weigh more.
    public final double getMovingAverageWithWeightOnRecentValues(int inclusionCount) throws Throwable {
        if (inclusionCount < 1) {
            throw new IllegalArgumentException("inclusionCount cannot be less than 1.");
        } else if (inclusionCount > this.count()) {
            throw new IllegalArgumentException("inclusionCount cannot be greater than the inserted value count.");
        } else {
            double average = 0.0D;
            int valueCount = inclusionCount;
            double triangleSum = this.sumUpTo(valueCount);

            // With 3 values 10, 20, 30 (newest last): 30*3/6 + 20*2/6 + 10*1/6 = 23.33.
            for(int i = this.tailIndex; i >= this.tailIndex - (valueCount - 1); --i) {
                average += this.values[i] * (inclusionCount / triangleSum);
                --inclusionCount;
            }
            return average;

        }
    }

    public final int count() {
        return this.tailIndex == this.emptyIndex ? 0 : this.tailIndex - this.headIndex + 1;
    }

    public final void add(double value) {
        // At the cap the oldest value is dropped by moving headIndex past it.
        if (this.maxCount > 0 && this.count() == this.maxCount) {
            ++this.headIndex;
        }

        if (this.tailIndex == this.values.length - 1) {
            this.makeRoom();
        }

        ++this.tailIndex;
        // On the first insert headIndex moves from -1 to 0 together with tailIndex.
        if (this.tailIndex == 0) {
            this.headIndex = this.tailIndex;
        }

        this.values[this.tailIndex] = value;
    }

    public AverageCalculator(int maxCount) {
        this.maxCount = maxCount;
        this.defaultArraySize = 16;
        this.emptyIndex = -1;
        this.values = new double[this.defaultArraySize];
        this.headIndex = this.tailIndex = this.emptyIndex;
    }

    // Default-argument overload.
    public AverageCalculator(int maxCount, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        // Bit 1 of mask makes maxCount 0, which means no cap.
        this((mask & 1) != 0 ? 0 : maxCount);
    }

    // Default-argument overload.
    public static double getMovingAverageWithWeightOnRecentValues(AverageCalculator calculator, int inclusionCount, int mask, Object handler) throws Throwable {
        if ((mask & 1) != 0) {
            inclusionCount = calculator.count();
        }

        return calculator.getMovingAverageWithWeightOnRecentValues(inclusionCount);
    }
}
