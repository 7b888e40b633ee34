/*
 * Watches MongoDB change streams on the collections listed in DbEventServiceConfiguration and
 * sends the changes as DbEvent messages to a Camel direct endpoint. Each audited collection gets
 * its own thread in a shared group. That thread loops, reopening the stream after errors, until
 * the service stops. The observations collection is watched through the observation DAO, and its
 * raw inserts also go to the rule engine. Stopping sets a flag, advances a generation counter and
 * interrupts the threads.
 */
package com.e2e.stingray.core.service.db;

import com.e2e.stingray.common.configuration.ConfigProperty;
import com.e2e.stingray.core.data.dao.observation.ObservationDaoImpl;
import com.e2e.stingray.core.data.model.configuration.DbEventServiceConfiguration;
import com.e2e.stingray.core.data.model.db.DbEvent;
import com.e2e.stingray.core.data.model.db.DbOperation;
import com.e2e.stingray.core.data.model.observation.DeviceObservation;
import com.e2e.stingray.core.data.model.schedule.ScheduleTimeUnit;
import com.e2e.stingray.core.data.mongo.DefaultMongoClient;
import com.e2e.stingray.core.service.ServiceException;
import com.e2e.stingray.core.service.configuration.ConfigurationService;
import com.e2e.stingray.core.service.device.DeviceService;
import com.e2e.stingray.core.service.ruleengine.RuleEngine;
import com.e2e.stingray.core.service.service.AbstractManagedService;
import com.e2e.stingray.core.service.task.TaskService;
import com.mongodb.MongoInterruptedException;
import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoDatabase;
import com.mongodb.client.model.changestream.ChangeStreamDocument;
import com.mongodb.client.model.changestream.OperationType;

import java.util.function.Consumer;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

import org.apache.camel.EndpointInject;
import org.apache.camel.ProducerTemplate;
import org.bson.BsonValue;
import org.bson.Document;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ApplicationScoped
public class DbEventServiceImpl extends AbstractManagedService implements DbEventService {

    private static final Logger logger = LoggerFactory.getLogger(DbEventServiceImpl.class);

    private static final String ID = "_id";
    private static final String MANAGED_SERVICE = "managedService";

    @Inject
    private ConfigurationService configurationService;

    @Inject
    @DefaultMongoClient
    private MongoClient mongoClient;

    @Inject
    @ConfigProperty("mongo.db.name")
    private String dbName;

    @Inject
    private TaskService taskService;

    @Inject
    private DeviceService deviceService;

    @Inject
    private ObservationDaoImpl observationDaoImpl;

    @Inject
    private RuleEngine ruleEngine;

    @EndpointInject(uri = "direct:dbEventService")
    private ProducerTemplate producer;

    /**
     * Groups all stream threads so stopService can interrupt them with one call.
     */
    private final ThreadGroup changeStreamThreads = new ThreadGroup("change-streams");

    private volatile boolean stopped;

    /**
     * Advanced on every stop; a stream whose captured generation no longer matches exits even
     * after a later start has cleared stopped.
     */
    private volatile int generation;

    @Override
    public void startService() {

        logger.info("DB Event Service started");
        try {
            // The streams are opened by a task scheduled with zero delay, not on the caller's
            // thread.
            taskService.scheduleOnce(this::startChangeStreams, 0, ScheduleTimeUnit.SECONDS);

        } catch (Exception e) {
            throw new ServiceException("Could not start DB Event Service", e);
        }
    }

    private void startChangeStreams() {

        MongoDatabase database = mongoClient.getDatabase(dbName);
        DbEventServiceConfiguration configuration = configurationService.retrieveConfiguration(DbEventServiceConfiguration.class);

        // Cleared before new threads start so their loops do not exit at once after an earlier
        // stop.
        stopped = false;
        configuration.getAuditedCollections().forEach(c -> {
            MongoCollection<Document> collection = database.getCollection(c);
            Thread t;
            // Observations are watched through the DAO's collection with the DeviceObservation
            // consumer; every other collection is watched as plain Documents with sendDbEvent.
            if (c.equals("observations")) {
                t = new Thread(changeStreamThreads, new ChangeStream(observationDaoImpl.getCollection(), handleDeviceObservation), c + "-change-stream");
            } else {
                t = new Thread(changeStreamThreads, new ChangeStream(collection, sendDbEvent), c + "-change-stream");
            }
            t.start();
        });
    }

    private class ChangeStream<T> implements Runnable {

        final MongoCollection<T> collection;
        final Consumer<ChangeStreamDocument<T>> consumer;
        /**
         * Captured when the runnable is constructed, at the generation current when the streams
         * were started.
         */
        final int startGeneration = generation;

        ChangeStream(MongoCollection<T> collection, Consumer<ChangeStreamDocument<T>> consumer) {
            this.collection = collection;
            this.consumer = consumer;
        }

        @Override
        public void run() {
            // Each pass opens a new change stream.
            while (!stopped && startGeneration == generation) {
                logger.info("starting change stream: {}", collection.getNamespace().getCollectionName());

                try {
                    // forEach blocks and hands each change to the consumer. An interrupt from
                    // stopService ends it with MongoInterruptedException, which is ignored so the
                    // loop condition decides whether to exit.
                    collection.watch()
                              .forEach(consumer);

                } catch (MongoInterruptedException e) {
                    // ignore
                } catch (Throwable t) {
                    // Any other failure, including one thrown by a consumer, is logged and the
                    // stream is reopened if the loop condition still holds.
                    logger.warn("Error occurred in change stream...restarting", t);
                }

                logger.info("change stream stopped: {}", collection.getNamespace().getCollectionName());
            }
        }
    }

    /**
     * Insert maps to INSERT, update and replace to UPDATE, and delete to DELETE; other operation
     * types produce no event.
     */
    private Consumer<ChangeStreamDocument<Document>> sendDbEvent = d -> {

        String collection = d.getNamespace().getCollectionName();
        DbOperation operation;
        switch (d.getOperationType()) {
            case INSERT:
                operation = DbOperation.INSERT;
                break;
            case UPDATE:
            case REPLACE:
                operation = DbOperation.UPDATE;
                break;
            case DELETE:
                operation = DbOperation.DELETE;
                break;
            default:
                return;
        }

        BsonValue bv = d.getDocumentKey().get(ID);
        // A string _id is used as it is and an ObjectId as its hex string; any other BSON type
        // makes asObjectId throw.
        String id = bv.isString() ? bv.asString().getValue() : bv.asObjectId().getValue().toString();
        Document fullDocument = d.getFullDocument();
        // The full document can be null, for example on deletes, and then the event has no managed
        // service.
        String service = fullDocument != null ? fullDocument.getString(MANAGED_SERVICE) : null;

        DbEvent event = new DbEvent(collection, operation, id, service);
        logger.debug("{}", event);

        producer.sendBody(event);
    };

    private Consumer<ChangeStreamDocument<DeviceObservation>> handleDeviceObservation = d -> {

        DeviceObservation deviceObservation = d.getFullDocument();
        // With no full document there is nothing to forward, so the change is dropped.
        if (deviceObservation == null) {
            return;
        }

        // Only inserted observations with period "raw" go on; updates, deletes and other periods
        // are ignored.
        if (d.getOperationType() != OperationType.INSERT
                || !deviceObservation.getPeriod().equals("raw")) {
            return;
        }

        // The event and the rule engine get the observation built by from and
        // copyDeviceObservation, not the change-stream document itself.
        DeviceObservation o = DeviceObservation.from(deviceObservation);
        o = deviceService.copyDeviceObservation(o, deviceObservation, null);
        DbEvent event = new DbEvent("observations", DbOperation.INSERT, o.getDbId(), null);
        logger.debug("{}", event);
        producer.sendBody(event);
        ruleEngine.onDeviceObservation(o);
    };

    @Override
    public void stopService() {
        logger.info("DB Event Service stopped");
        // Both fields change before the interrupt, so a thread woken by it sees the stop when it
        // checks its loop condition again.
        generation++;
        stopped = true;
        changeStreamThreads.interrupt();
    }
}
