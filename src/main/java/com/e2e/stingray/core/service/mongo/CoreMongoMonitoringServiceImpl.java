/*
 * Triggers Mongo monitoring by sending a new, empty RunMongoCollectionRequest through a Camel
 * producer to direct:mongoMonitoringService, which the qualified route forwards to a queue.
 */
package com.e2e.stingray.core.service.mongo;

import com.e2e.stingray.core.data.model.mongo.RunMongoCollectionRequest;

import javax.annotation.PostConstruct;
import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

import org.apache.camel.EndpointInject;
import org.apache.camel.ProducerTemplate;

@ApplicationScoped
public class CoreMongoMonitoringServiceImpl implements CoreMongoMonitoringService {


  @Inject
  @MongoMonitoringServiceRoute
  private MongoMonitoringServiceRoutes mongoMonitoringServiceRoutes;

  @EndpointInject(uri = "direct:mongoMonitoringService")
  private ProducerTemplate producer;

  @PostConstruct
  private void init() {
    // Started once after injection so the direct endpoint has a consumer before runMongoCollection
    // first sends.
    mongoMonitoringServiceRoutes.start();
  }

  @Override
  public void runMongoCollection() {
    producer.sendBody(new RunMongoCollectionRequest());
  }

}
