/*
 * Typed DAO contract for UiObject records that adds nothing to the generic Dao.
 */
package com.e2e.stingray.core.data.dao.ui;

import com.e2e.stingray.core.data.dao.Dao;
import com.e2e.stingray.core.data.model.ui.UiObject;

public interface UiObjectDao extends Dao<UiObject> {
}
