/*
 * Measures one run in wall-clock milliseconds and drives the shared MeasurementManager singleton.
 * The constructor starts a measurement with section recording on, stop ends it and returns the
 * time elapsed since construction, and log writes gauges and sections before resetting the
 * manager, so the calls belong in that order.
 */
package de.meldalio.ei.foundation.utilities.measure;

import org.slf4j.Logger;

public class StopWatch {

    private long startTime;

    public StopWatch() {
        startTime = System.currentTimeMillis();
        MeasurementManager.instance().start();
        MeasurementManager.instance().setRecordSections(true);
        MeasurementManager.instance().getMeasurement().setRecordSections(true);
    }

    public long stop() {
        long elapsed = System.currentTimeMillis() - startTime;
        Measurement m = MeasurementManager.instance().getMeasurement();

        m.stop();
        return elapsed;
    }

    public void log(Logger log) {
        Measurement m = MeasurementManager.instance().getMeasurement();
        MeasurementBeautifyer b = new MeasurementBeautifyer(m);

        log.info("Gauges:\n" + b.getGauges());
        log.info("Sections:\n" + b.getSections());
        MeasurementManager.instance().reset();
    }
}
