/*
 * Contract for global variables, adding a counter step keyed by name.
 */
package com.e2e.stingray.core.data.dao.variable;

import com.e2e.stingray.core.data.dao.Dao;
import com.e2e.stingray.core.data.model.variable.GlobalVariable;

public interface VariableDao extends Dao<GlobalVariable> {

    Long getNextSequence(String name);
}
