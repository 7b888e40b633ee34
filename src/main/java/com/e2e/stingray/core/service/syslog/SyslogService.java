/*
 * Contract for storing, reading and deleting syslog messages by message id, by time window, or by
 * device.
 */
package com.e2e.stingray.core.service.syslog;

import com.e2e.stingray.core.data.model.data.Timestamp;
import com.e2e.stingray.core.data.model.syslog.SyslogMessage;

public interface SyslogService {
    void addMessage(SyslogMessage msg);
    SyslogMessage retrieveMessage(String id);
    Iterable<SyslogMessage> retrieveMessages();
    Iterable<SyslogMessage> retrieveMessages(Timestamp start, Timestamp end);
    /**
     * The id here selects a device rather than a single message.
     */
    Iterable<SyslogMessage> retrieveMessagesByDevice(String id);
    Iterable<SyslogMessage> retrieveMessagesByDevice(String id, Timestamp start, Timestamp end);
    void removeMessage(String id);
    void removeMessages(Timestamp start, Timestamp end);
    void removeMessagesByDevice(String id);
}
