/*
 * Abstract CorePredicate base used by NetconfConfig; Jackson records the concrete class in _class
 * so subclasses read back as the right type.
 */
package com.e2e.stingray.core.data.model.netconf;

import com.e2e.stingray.core.service.util.predicate.CorePredicate;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, property = "_class")
public abstract class NetconfPredicate implements CorePredicate {

}
