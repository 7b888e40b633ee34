/*
 * Runs device data reports through the live ReportService and checks three outputs: the stored
 * result, the CSV file under home/reports, and the mail read back over IMAP. Setup adds devices
 * rp-1 and rp-2, each with a name and one availability observation. The tests then poll until the
 * report's result is stored before reading the file and the mail.
 */
package com.e2e.stingray.core.service.report;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.e2e.stingray.core.TestProgram;
import com.e2e.stingray.core.data.model.device.CoreDeviceData;
import com.e2e.stingray.core.data.model.device.Device;
import com.e2e.stingray.core.data.model.device.DeviceSelector;
import com.e2e.stingray.core.data.model.report.Report;
import com.e2e.stingray.core.data.model.report.ReportContent;
import com.e2e.stingray.core.data.model.report.ReportFormat;
import com.e2e.stingray.core.data.model.report.TimeRange;
import com.e2e.stingray.core.data.model.report.device.DeviceDataReport;
import com.e2e.stingray.core.service.ServiceLocator;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.stream.StreamSupport;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Store;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Needs the servers of bin/services, whose SMTP server keeps the mail for IMAP on port 3143.
 */
class ReportTest {

    /**
     * Resolved against the working directory; file names come from the stored report results.
     */
    private static final Path REPORTS = new File("home/reports").toPath();

    @BeforeAll
    static void start() throws Exception {
        TestProgram.start();
        TestProgram.awaitHaServices();
        for (int i = 1; i <= 2; i++) {
            Device device = new Device("rp-" + i);
            device.setData(CoreDeviceData.NAME, "reported " + i);
            ServiceLocator.getDeviceService().addDevice(device);
            // A second Device with the same id carries the observation; 100 / i in integer
            // division gives 100 and 50.
            Device observation = new Device("rp-" + i);
            observation.setData(CoreDeviceData.AVAILABILITY, 100 / i);
            ServiceLocator.getObservationService().submitData(observation);
        }
    }

    /**
     * Builds a CSV summary of availability over the last hour for the given device ids, mailed to
     * the ops mailbox.
     */
    private static DeviceDataReport report(String name, String... devices) {
        DeviceDataReport report = new DeviceDataReport();
        report.setName(name);
        report.setFormat(ReportFormat.CSV);
        report.setContent(ReportContent.SUMMARY);
        report.setEmailRecipients(Set.of("ops@localhost"));
        report.setDeviceSelector(DeviceSelector.byDevices(List.of(devices)));
        report.setTimeRange(TimeRange.LAST_HOUR);
        report.setData(Set.of(CoreDeviceData.AVAILABILITY.getName()));
        return report;
    }

    /**
     * Polls retrieveReports up to 60 times, 500 ms apart (about 30 seconds), until a report of
     * that name has results, and fails otherwise.
     */
    private static Report stored(String name) throws InterruptedException {
        for (int i = 0; i < 60; i++) {
            Report report = StreamSupport.stream(ServiceLocator.getReportService().retrieveReports().spliterator(), false)
                    .filter(r -> r.getName().equals(name) && r.getResults() != null).findFirst().orElse(null);
            if (report != null) {
                return report;
            }
            Thread.sleep(500);
        }
        throw new AssertionError("no result stored for report " + name);
    }

    @Test
    void reportRunWritesItsFileStoresItsResultAndMailsIt() throws Exception {
        ServiceLocator.getReportService().runReport(report("availability", "rp-1", "rp-2"));

        Report report = stored("availability");
        assertEquals("OK", report.getResults().get(0).getStatus().name());
        String fileName = report.getResults().get(0).getFileName();
        // The file name is the report name, an underscore, twelve digits and .csv.
        assertTrue(fileName.matches("availability_\\d{12}\\.csv"), fileName);
        List<String> lines = Files.readAllLines(REPORTS.resolve(fileName));
        // Expects a header and one line per device in selector order, with availability written as
        // a double; only the first three lines are compared.
        assertEquals(List.of("id,name,availability", "rp-1,reported 1,100.0", "rp-2,reported 2,50.0"), lines.subList(0, 3));

        Properties properties = new Properties();
        properties.put("mail.imap.host", "127.0.0.1");
        properties.put("mail.imap.port", "3143");
        Store store = Session.getInstance(properties).getStore("imap");
        store.connect("ops@localhost", "ops");
        Folder inbox = store.getFolder("INBOX");
        inbox.open(Folder.READ_ONLY);
        // Takes the newest message, since the mailbox may keep mail from earlier runs.
        Message mail = inbox.getMessages()[inbox.getMessageCount() - 1];
        assertEquals("Report: availability", mail.getSubject());
        // Body part 1 must be the attachment, named like the report file.
        assertEquals(fileName, ((Multipart) mail.getContent()).getBodyPart(1).getFileName());
        store.close();
    }

    @Test
    void reportOfASelectorWithoutDevicesIsEmpty() throws Exception {
        ServiceLocator.getReportService().runReport(report("nothing", "no-such-device"));

        Report report = stored("nothing");
        assertEquals("OK", report.getResults().get(0).getStatus().name());
        // A selector matching no device still stores an OK result, and its file holds only the
        // header.
        assertEquals(List.of("id,name,availability"), Files.readAllLines(REPORTS.resolve(report.getResults().get(0).getFileName())));
    }
}
