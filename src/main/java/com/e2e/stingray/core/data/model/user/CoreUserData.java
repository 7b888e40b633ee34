/*
 * Fixed set of UserData keys for core account fields: password, salt, expiry, login tracking, lock
 * time, email, API tokens and two-factor secret. The constructors are private, so these constants
 * are the only CoreUserData instances.
 */
package com.e2e.stingray.core.data.model.user;

import com.e2e.stingray.core.data.model.data.DataType;

public class CoreUserData extends UserData {

    public static final UserData PASSWORD = new CoreUserData("password", DataType.STRING);
    public static final UserData SALT = new CoreUserData("salt", DataType.STRING);
    public static final UserData EXP_DATE = new CoreUserData("expirationDate", DataType.DATE);
    public static final UserData LOGIN_ATTEMPTS = new CoreUserData("loginAttempts", DataType.NUMBER);
    public static final UserData LAST_LOGIN = new CoreUserData("lastLogin", DataType.DATE);
    public static final UserData LOCKED_DATE = new CoreUserData("lockedDate", DataType.DATE);
    public static final UserData EMAIL_ADDRESS = new CoreUserData("emailAddress", DataType.STRING);
    /**
     * The only entry with an element class: a LIST whose items are ApiToken.
     */
    public static final UserData API_TOKENS = new CoreUserData("apiTokens", DataType.LIST, ApiToken.class);
    public static final UserData TWO_FACTOR_SECRET = new CoreUserData("twoFactorSecret", DataType.PASSWORD);

    /**
     * Scalar entries need no element class, so null is passed for it.
     */
    private CoreUserData(String name, DataType dataType) {
        super(name, dataType, null);
    }

    private CoreUserData(String name, DataType dataType, Class<?> type) {
        super(name, dataType, type);
    }
}
