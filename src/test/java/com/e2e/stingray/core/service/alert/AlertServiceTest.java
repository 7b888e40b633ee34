/*
 * Integration test against the running services. It adds two alerts and attaches notes through
 * AlertService, then updates one note and removes another. Reading each alert back, it checks that
 * only that alert's own notes remain, with the updated text, the author and a timestamp.
 * TestProgram.start must run before ServiceLocator.getAlertService is used.
 */
package com.e2e.stingray.core.service.alert;

import static com.e2e.stingray.core.TestProgram.model;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.e2e.stingray.core.TestProgram;
import com.e2e.stingray.core.data.model.alert.Alert;
import com.e2e.stingray.core.data.model.alert.AlertNote;
import com.e2e.stingray.core.data.model.data.Timestamp;
import com.e2e.stingray.core.service.ServiceLocator;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/**
 * Needs the servers of bin/services.
 */
class AlertServiceTest {

    /**
     * Builds a note through TestProgram.model from name/value pairs, always with the same author
     * and the current time.
     */
    private static AlertNote note(String id, String message) {
        return model(AlertNote.class, "id", id, "message", message, "user", "alice", "timestamp", Timestamp.now());
    }

    /**
     * Reads the alert back and flattens each note to id:message:user:hasTimestamp. A whole list
     * then compares in one assertion, and only the presence of a timestamp is checked.
     */
    private static List<String> notes(String alert) {
        return ServiceLocator.getAlertService().retrieveAlert(alert).getNotes().stream()
                .map(n -> n.getId() + ":" + n.getMessage() + ":" + n.getUser() + ":" + (n.getTimestamp() != null))
                .collect(Collectors.toList());
    }

    @Test
    void notesKeepTheirTextAuthorAndTime() {
        TestProgram.start();
        AlertService service = ServiceLocator.getAlertService();
        Alert first = new Alert("rule-1", "device-1");
        Alert second = new Alert("rule-2", "device-2");
        service.addAlert(first);
        service.addAlert(second);

        service.addNote(first.getId(), note("n1", "cable replaced"));
        service.addNote(first.getId(), note("n2", "waiting for vendor"));
        service.addNote(second.getId(), note("n3", "planned outage"));
        // Updating by the id n1 replaces that note's message.
        service.updateNote(first.getId(), note("n1", "cable replaced twice"));
        service.removeNote(first.getId(), "n2");

        // n2 is gone, n1 carries its new text, and the second alert keeps only its own note.
        assertEquals(List.of("n1:cable replaced twice:alice:true"), notes(first.getId()));
        assertEquals(List.of("n3:planned outage:alice:true"), notes(second.getId()));
    }
}
