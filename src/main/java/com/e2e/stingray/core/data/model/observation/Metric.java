/*
 * Holds aggregate statistics of numeric samples. Every field is boxed and set on its own.
 */
package com.e2e.stingray.core.data.model.observation;

import com.e2e.stingray.core.data.model.Model;

/**
 * An aggregated numeric sample: value is the mean (sum / count) of the samples it stands for.
 */
public class Metric extends Model {

    /**
     * Nothing here keeps value equal to sum / count. For samples 2, 4 and 9, the caller sets count
     * 3, sum 15, value 5, min 2 and max 9.
     */
    private Double value;
    private Integer count;
    private Double sum;
    private Double min;
    private Double max;

    public Double getValue() {
        return value;
    }

    public void setValue(Double value) {
        this.value = value;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public Double getSum() {
        return sum;
    }

    public void setSum(Double sum) {
        this.sum = sum;
    }

    public Double getMin() {
        return min;
    }

    public void setMin(Double min) {
        this.min = min;
    }

    public Double getMax() {
        return max;
    }

    public void setMax(Double max) {
        this.max = max;
    }
}
