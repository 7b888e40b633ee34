/*
 * Contract for a managed service storing unit conversions keyed by source and target unit, plus a
 * convert method that applies the stored conversion to a value.
 */
package com.e2e.stingray.core.service.data;

import com.e2e.stingray.core.data.model.data.Unit;
import com.e2e.stingray.core.data.model.data.UnitConversion;
import com.e2e.stingray.core.service.service.ManagedService;

public interface UnitConversionService extends ManagedService {

    void addUnitConversion(UnitConversion unitConversion);

    Iterable<UnitConversion> retrieveUnitConversions();

    UnitConversion retrieveUnitConversion(Unit from, Unit to);

    Iterable<UnitConversion> retrieveConvertibleUnits(Unit from);

    void updateUnitConversion(UnitConversion unitConversion);

    void removeUnitConversion(Unit from, Unit to);

    double convert(double value, Unit from, Unit to);
}
