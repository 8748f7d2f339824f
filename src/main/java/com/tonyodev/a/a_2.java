package com.tonyodev.a;

/**
 * Growable array of the latest values, capped at f when f is above 0; d and e index the oldest and
 * newest, both -1 when empty.
 */
public final class a_2 {
    private double[] c;
    private final int f;
    private final int a;
    private final int b;
    private int d;
    private int e;

    public a_2() {
        this(0, 1, null);
    }

    // Sum of 1..n, used as the divisor of the weights.
    private final double b(int n) {
        double d = 0.0D;
        for (int i = 1; i <= n; i++)  {
            d += (double)i;
        }
        return d;
    }

    private final void b() {
        // Doubles only when full; under the cap the values move back to the start instead.
        double[] newValues = new double[this.a() < this.c.length ? this.c.length : this.c.length * 2];
        int currentSize = this.a();
        System.arraycopy(this.c, this.d, newValues, 0, currentSize);
        this.c = newValues;
        this.d = 0;
        this.e = currentSize - 1;
    }

    // Weighted average of the latest values; newer values weigh more.
    public final double a(int inclusionCount) throws Throwable {
        if (inclusionCount < 1) {
            throw (Throwable) new IllegalArgumentException("inclusionCount cannot be less than 1.");
        } else if (inclusionCount > this.a()) {
            throw (Throwable) new IllegalArgumentException("inclusionCount cannot be greater than the inserted value count.");
        } else {
            double d = 0.0D;
            int secondWeight = inclusionCount;
            double triangleSum = this.b(secondWeight);

            // With 3 values 10, 20, 30 (newest last): 30*3/6 + 20*2/6 + 10*1/6 = 23.33.
            for(int i = this.e; i >= this.e - (secondWeight - 1); --i) {
                d += this.c[i] * ((double)inclusionCount / triangleSum);
                --inclusionCount;
            }
            return d;

        }
    }

    public final int a() {
        return this.e == this.b ? 0 : this.e - this.d + 1;
    }

    public final void a(double value) {
        // At the cap the oldest value is dropped by moving d past it.
        if (this.f > 0 && this.a() == this.f) {
            ++this.d;
        }

        if (this.e == this.c.length - 1) {
            this.b();
        }

        ++this.e;
        // On the first insert d moves from -1 to 0 together with e.
        if (this.e == 0) {
            this.d = this.e;
        }

        this.c[this.e] = value;
    }

    public a_2(int maxCount) {
        this.f = maxCount;
        this.a = 16;
        this.b = -1;
        this.c = new double[this.a];
        this.d = this.e = this.b;
    }

    // Default-argument overload.
    public a_2(int maxCount, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        // Bit 1 of mask makes maxCount 0, which means no cap.
        this((mask & 1) != 0 ? 0 : maxCount);
    }

    // Default-argument overload.
    public static double a(a_2 calculator, int inclusionCount, int mask, Object handler) throws Throwable {
        if ((mask & 1) != 0) {
            inclusionCount = calculator.a();
        }

        return calculator.a(inclusionCount);
    }
}
