/*
 * Collects email notification events into an in-memory queue and sends them in timed batches. The
 * Camel route started in startService delivers messages to this bean. onEmailNotificationEvent
 * resolves recipients and queues a Mail, merging recipients into an equal Mail already queued.
 * Every minute, sendEmails drains the queue oldest first within a five-second budget, keeping
 * failed recipients for later runs and dropping the oldest entries once the queue exceeds 100. The
 * queue map is shared between event delivery and the scheduled sender and is only touched under
 * mailLock.
 */
package com.e2e.stingray.core.service.notification;

import com.e2e.stingray.common.util.ListUtils;
import com.e2e.stingray.core.data.model.configuration.EmailConfiguration;
import com.e2e.stingray.core.data.model.event.CoreEventData;
import com.e2e.stingray.core.data.model.notification.EmailNotification;
import com.e2e.stingray.core.data.model.notification.EmailNotificationEvent;
import com.e2e.stingray.core.data.model.schedule.ScheduleTimeUnit;
import com.e2e.stingray.core.data.model.user.CoreUserData;
import com.e2e.stingray.core.data.model.user.User;
import com.e2e.stingray.core.service.ServiceException;
import com.e2e.stingray.core.service.authorization.AuthorizationService;
import com.e2e.stingray.core.service.configuration.ConfigurationService;
import com.e2e.stingray.core.service.email.EmailRequest;
import com.e2e.stingray.core.service.email.EmailService;
import com.e2e.stingray.core.service.service.AbstractManagedService;
import com.e2e.stingray.core.service.task.Task;
import com.e2e.stingray.core.service.task.TaskService;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.stream.Collectors;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ApplicationScoped
public class EmailNotifier extends AbstractManagedService {

    private static final Logger logger = LoggerFactory.getLogger(EmailNotifier.class);

    /**
     * Timer period and initial delay of 60,000 ms, so the first send happens one minute after
     * start.
     */
    private static final long CHECK_EMAIL_FREQ = 1000L * 60;
    /**
     * Time budget per sendEmails run, 5,000 ms. It is checked before each mail, so one slow send
     * can overrun it.
     */
    private static final long MAIL_QUEUE_TIMEOUT = 1000L * 5;
    /**
     * Queue length above which the oldest entries are removed after a single attempt, whether or
     * not they were sent.
     */
    private static final int MAIL_QUEUE_MAX_SIZE = 100;

    // injected beans
    @Inject
    private ConfigurationService configurationService;
    @Inject
    private TaskService taskService;
    @Inject
    private AuthorizationService authorizationService;
    @Inject
    private EmailService emailService;
    @Inject
    @EmailNotifierRoute
    private EmailNotifierRoutes emailNotifierRoutes;

    // internal data variables
    private final Map<Mail, Set<String>> mailQueue = new HashMap<>();
    /**
     * Guards mailQueue, a HashMap used by both event delivery and the scheduled sender. Its keys
     * compare by message text only, and its values are mutable recipient sets that shrink as sends
     * succeed.
     */
    private final Lock mailLock = new ReentrantLock();
    /**
     * Handle of the scheduled sender, set in startService and cancelled in stopService. It is null
     * until started.
     */
    private Task task;

    @Override
    public void startService() {
        logger.info("Email Notifier started");
        try {
            // Routes start before the timer so events can be queued ahead of the first send. A
            // failure in either step becomes a ServiceException.
            emailNotifierRoutes.start();
            task = taskService.scheduleAtFixedRate(this::sendEmails, CHECK_EMAIL_FREQ, CHECK_EMAIL_FREQ, ScheduleTimeUnit.MILLISECONDS);
        } catch (Exception e) {
            throw new ServiceException("Could not start Email Notifier", e);
        }
    }

    public void onEmailNotificationEvent(EmailNotificationEvent event) {
        logger.debug("handle event");
        Set<String> recipients = getRecipients(event);
        // An event whose lookup yields no address is dropped, so empty sets never enter the queue.
        if (ListUtils.isNullOrEmpty(recipients)) {
            logger.debug("email not sent; no recipients found");
            return;
        }
        Mail mail = new Mail(event);
        addEmail(mail, recipients);
    }

    private Set<String> getRecipients(EmailNotificationEvent event) {
        // The cast fails with ClassCastException if the event carries any other notification type.
        EmailNotification notification = (EmailNotification) event.getNotification();
        if (notification.getSubscriberLookupStrategy() != null) {
            Set<User> recipients = notification.getSubscriberLookupStrategy().getSubscribers(event);
            // If the strategy finds users but none has a non-blank address, the result is empty
            // and the default is not used. Only a null strategy, or a null or empty user set,
            // falls back to the default.
            if (ListUtils.isNotNullAndNotEmpty(recipients)) {
                return recipients.stream()
                        .map(u -> u.getDataAsString(CoreUserData.EMAIL_ADDRESS))
                        .filter(StringUtils::isNotBlank)
                        .collect(Collectors.toSet());
            }
        }
        return getDefaultRecipient();
    }

    private Set<String> getDefaultRecipient() {
        EmailConfiguration emailConfiguration = configurationService.retrieveConfiguration(EmailConfiguration.class);
        String defaultRecipient = emailConfiguration.getDefaultRecipient();
        // A non-empty default is wrapped in a mutable HashSet because the queue later adds to and
        // removes from the stored set. The immutable empty set is never stored, since
        // onEmailNotificationEvent drops empty results.
        return StringUtils.isNotEmpty(defaultRecipient) ? new HashSet<>(Collections.singletonList(defaultRecipient)) : Collections.emptySet();
    }

    private void addEmail(Mail mail, Set<String> recipients) {
        mailLock.lock();
        try {
            // Mail equality uses only the message text, so a later event with the same detail
            // merges into the first entry and keeps that entry's subject and timestamp.
            Set<String> currentRecipients = mailQueue.get(mail);
            if (currentRecipients == null) {
                // The caller's set is stored as-is and is mutated by later merges and successful
                // sends.
                mailQueue.put(mail, recipients);
                logger.debug("added message '{}' to the mail queue", mail.subject);
            } else {
                currentRecipients.addAll(recipients);
                logger.debug("message '{}' already exists, merging recipients", mail.subject);
            }
        } finally {
            mailLock.unlock();
        }
    }

    private void sendEmails() {
        try {
            // If an event holds the lock, this run is skipped rather than waiting, and the next
            // attempt comes one period later.
            if (!mailLock.tryLock()) {
                return;
            }
            try {
                // Negative while the queue is within the limit. Example: 130 entries gives 30, so
                // the 30 oldest are removed after one try even if sending fails, leaving at most
                // 100.
                int itemsToRemove = mailQueue.size() - MAIL_QUEUE_MAX_SIZE;
                long startTime = System.currentTimeMillis();
                long endTime = startTime + MAIL_QUEUE_TIMEOUT;
                // Snapshot of keys sorted oldest first, so removing entries from the map inside
                // the loop does not disturb iteration.
                List<Mail> mailList = mailQueue.keySet().stream()
                        .sorted(Comparator.comparingLong(m -> m.timestamp))
                        .collect(Collectors.toList());
                Iterator<Mail> iter = mailList.iterator();
                int i = 0;
                while (iter.hasNext() && System.currentTimeMillis() <= endTime) {
                    Mail mail = iter.next();
                    Set<String> recipients = mailQueue.get(mail);
                    boolean sent = sendEmail(mail, recipients);
                    // A mail stays only if some recipient failed and it is not among the overflow.
                    // A mail sent to every recipient is removed.
                    if (!sent && i >= itemsToRemove) {
                        logger.debug("could not send message '{}', will keep in queue and try again later", mail.subject);
                    } else {
                        mailQueue.remove(mail);
                        logger.debug("removed item '{}' from queue; sent={}; size={}", mail.subject, sent, mailQueue.size());
                    }
                    i++;
                }
            } finally {
                mailLock.unlock();
            }
        } catch (Throwable t) {
            logger.error("Exception while sending emails", t);
        }
    }

    private boolean sendEmail(Mail mail, Set<String> recipients) {
        EmailRequest email = new EmailRequest();
        email.setSubject(mail.subject);
        email.setBody(mail.message);
        // Returns true only if every recipient was sent. An empty set returns true, so such a mail
        // is removed from the queue.
        boolean success = true;
        Iterator<String> iter = recipients.iterator();
        while (iter.hasNext()) {
            String to = iter.next();
            // One request object is reused, with only its recipient changed for each send.
            email.setTo(to);
            try {
                emailService.sendEmail(email);
                // Successful recipients are removed from the queued set, so a retry goes only to
                // those that failed. Example: {a, b} with a failing leaves {a} and returns false.
                iter.remove();
            } catch (Exception e) {
                logger.error("error occurred when sending email to {}", to, e);
                success = false;
            }
        }
        return success;
    }

    @Override
    public void stopService() {
        // Only the timer is cancelled; mails still queued stay in memory unsent.
        taskService.cancelTask(task);
        logger.info("Email Notifier stopped");
    }

    /**
     * Queue key built from an event's summary and detail, stamped with its creation time for
     * oldest-first ordering.
     */
    private static class Mail {
        private final String subject;
        private final String message;
        private final long timestamp = System.currentTimeMillis();

        public Mail(EmailNotificationEvent event) {
            this.subject = event.getDataAsString(CoreEventData.SUMMARY);
            this.message = event.getDataAsString(CoreEventData.DETAIL);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            Mail other = (Mail) o;
            // Subject and timestamp are ignored, and two mails with null messages are equal.
            return Objects.equals(message, other.message);
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(message);
        }
    }
}
