/*
 * Operations to add, read, update and remove named global variables, plus reading the next value
 * of a named sequence.
 */
package com.e2e.stingray.core.service.variable;

import com.e2e.stingray.core.data.model.variable.GlobalVariable;

public interface VariableService {

  void addVariable(GlobalVariable variable);

  GlobalVariable retrieveVariable(String name);

  void updateVariable(GlobalVariable variable);

  Long getNextSequence(String name);

  void removeVariable(String name);
}
