/*
 * Configuration named "password" holding policy numbers: an age in days, a login attempt limit, a
 * lockout time, a minimum length, and minimum counts of lower-case, upper-case, numeric and
 * special characters. All are nullable Integers with no validation here, so nothing stops the
 * per-class minimums from adding up to more than minLength. For example, minLength 8 with 3 lower,
 * 3 upper, 2 numeric and 2 special characters still needs at least 10.
 */
package com.e2e.stingray.core.data.model.configuration;

public class PasswordConfiguration extends Configuration {
    private static final String NAME = "password";

    private Integer numDays;
    /**
     * Null means unset and zero is stored as given; the code that reads this decides what either
     * one means.
     */
    private Integer maxLoginAttempts;
    private Integer lockoutTime;
    private Integer minLength;
    private Integer minLowerCase;
    private Integer minUpperCase;
    private Integer minNumeric;
    private Integer minSpecial;

    @Override
    public String getName() {
        return NAME;
    }

    public Integer getNumDays() {
        return numDays;
    }

    public void setNumDays(Integer numDays) {
        this.numDays = numDays;
    }

    public Integer getMaxLoginAttempts() {
        return maxLoginAttempts;
    }

    public void setMaxLoginAttempts(Integer maxLoginAttempts) {
        this.maxLoginAttempts = maxLoginAttempts;
    }

    public Integer getLockoutTime() {
        return lockoutTime;
    }

    public void setLockoutTime(Integer lockoutTime) {
        this.lockoutTime = lockoutTime;
    }

    public Integer getMinLength() {
        return minLength;
    }

    public void setMinLength(Integer minLength) {
        this.minLength = minLength;
    }

    public Integer getMinLowerCase() {
        return minLowerCase;
    }

    public void setMinLowerCase(Integer minLowerCase) {
        this.minLowerCase = minLowerCase;
    }

    public Integer getMinUpperCase() {
        return minUpperCase;
    }

    public void setMinUpperCase(Integer minUpperCase) {
        this.minUpperCase = minUpperCase;
    }

    public Integer getMinNumeric() {
        return minNumeric;
    }

    public void setMinNumeric(Integer minNumeric) {
        this.minNumeric = minNumeric;
    }

    public Integer getMinSpecial() {
        return minSpecial;
    }

    public void setMinSpecial(Integer minSpecial) {
        this.minSpecial = minSpecial;
    }
}
