/*
 * Stores unit conversions in the DAO and keeps a two-level in-memory map, source unit to target
 * unit to conversion, which convert reads alone. startService fills the map from the DAO; add,
 * update and remove write the DAO first and then the map, so a DAO failure leaves the map
 * unchanged. The retrieve methods read the DAO directly. Each conversion runs one way only: a
 * stored from-to entry gives no to-from result.
 */
package com.e2e.stingray.core.service.data;

import com.e2e.stingray.core.data.dao.data.UnitConversionDao;
import com.e2e.stingray.core.data.model.data.Unit;
import com.e2e.stingray.core.data.model.data.UnitConversion;
import com.e2e.stingray.core.service.ServiceException;
import com.e2e.stingray.core.service.service.AbstractManagedService;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ApplicationScoped
public class UnitConversionServiceImpl extends AbstractManagedService implements UnitConversionService {

    private static final Logger logger = LoggerFactory.getLogger(UnitConversionServiceImpl.class);

    @Inject
    private UnitConversionDao unitConversionDao;

    /**
     * One conversion per from-to pair; a later add or update for the same pair replaces the
     * earlier one.
     */
    private final Map<Unit, Map<Unit, UnitConversion>> conversions = new HashMap<>();

    @Override
    public void startService() {
        logger.info("Unit Conversion Service started");

        // load all unit conversions from db
        Iterable<UnitConversion> conversions = unitConversionDao.find();
        conversions.forEach(this::addOrUpdateConversion);
    }

    @Override
    public void addUnitConversion(UnitConversion unitConversion) {
        unitConversionDao.insert(unitConversion);

        // store converter
        addOrUpdateConversion(unitConversion);
    }

    @Override
    public Iterable<UnitConversion> retrieveUnitConversions() {
        return unitConversionDao.find();
    }

    @Override
    public UnitConversion retrieveUnitConversion(Unit from, Unit to) {
        return unitConversionDao.find(from, to);
    }

    @Override
    public Iterable<UnitConversion> retrieveConvertibleUnits(Unit from) {
        return unitConversionDao.find(from);
    }

    @Override
    public void updateUnitConversion(UnitConversion unitConversion) {
        unitConversionDao.update(unitConversion);

        // store converter
        addOrUpdateConversion(unitConversion);
    }

    @Override
    public void removeUnitConversion(Unit from, Unit to) {
        unitConversionDao.remove(from, to);

        // remove converter
        removeConversion(from, to);
    }

    @Override

    public double convert(double value, Unit from, Unit to) {
        try {
            // Identical units return the value unchanged even when no conversion is stored; the
            // comparison is by reference.
            if (from == to) {
                return value;
            }

            Map<Unit, UnitConversion> fromConversions = conversions.get(from);
            if (fromConversions == null) {
                throw new ServiceException(UnitConversionError.NO_CONVERSIONS_FOUND, from);
            }

            UnitConversion conversion = fromConversions.get(to);
            if (conversion == null) {
                throw new ServiceException(UnitConversionError.CONVERSION_NOT_FOUND, from, to);
            }

            // Computes (value + offsetA) * factor + offsetB, skipping any null part; e.g. offsetA
            // null, factor 1.8, offsetB 32 turns 100 into 212.
            double result = value;

            Double offsetA = conversion.getOffsetA();
            if (offsetA != null) {
                result += offsetA;
            }

            Double factor = conversion.getFactor();
            if (factor != null) {
                result *= factor;
            }

            Double offsetB = conversion.getOffsetB();
            if (offsetB != null) {
                result += offsetB;
            }

            return result;

        } catch (Exception e) {
            // Every failure, including the two lookup errors above, reaches the caller as
            // CONVERSION_FAILED carrying the inner message, or the exception text when that
            // message is null.
            throw new ServiceException(UnitConversionError.CONVERSION_FAILED, Objects.toString(e.getMessage(), e.toString()));
        }
    }

    private void addOrUpdateConversion(UnitConversion unitConversion) {
        Map<Unit, UnitConversion> fromConversions = conversions.computeIfAbsent(unitConversion.getFrom(), v -> new HashMap<>());
        fromConversions.put(unitConversion.getTo(), unitConversion);
    }

    private void removeConversion(Unit from, Unit to) {
        Map<Unit, UnitConversion> fromConversions = conversions.get(from);
        if (fromConversions == null) {
            return;
        }

        // An emptied inner map stays in place, so a later convert from that unit fails with
        // CONVERSION_NOT_FOUND instead of NO_CONVERSIONS_FOUND before being wrapped.
        fromConversions.remove(to);
    }

    @Override
    public void stopService() {
        logger.info("Unit Conversion Service stopped");
    }
}
