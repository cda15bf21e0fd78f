package ixdevia.desaypatterns.patterns;

/**
 * Lower and upper bound of a chart's value axis.
 */
public class ChartRange {
    private float min;
    private float max;

    public ChartRange(float min, float max) {
        this.min = min;
        this.max = max;
    }

    public float getMin() {
        return min;
    }

    public float getMax() {
        return max;
    }
}
