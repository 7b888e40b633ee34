/*
 * Collects, while the container discovers beans, every managed bean whose class carries
 * Initializer, then after deployment validation asks the BeanManager for a reference to each bean
 * and touches it so that its instance is created. The list filled by collectInitializer is read
 * only by runInitializers, and the CDI lifecycle runs discovery events before validation, so
 * collection is complete by then.
 */
package com.e2e.stingray.common.cdi;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Priority;
import javax.enterprise.event.Observes;
import javax.enterprise.inject.spi.AfterDeploymentValidation;
import javax.enterprise.inject.spi.Bean;
import javax.enterprise.inject.spi.BeanManager;
import javax.enterprise.inject.spi.Extension;
import javax.enterprise.inject.spi.ProcessManagedBean;
import javax.interceptor.Interceptor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * CDI portable extension that instantiates every bean whose class carries {@link Initializer} after
 * deployment validation. It observes late, so that other extensions (e.g. camel-cdi starting its
 * contexts) have run first.
 */
public class InitializerExtension implements Extension {

  private static final Logger logger = LoggerFactory.getLogger(InitializerExtension.class);

  /**
   * Filled during bean discovery and iterated once at boot, in the order the container processed
   * the beans.
   */
  private final List<Bean<?>> initializers = new ArrayList<>();

  <T> void collectInitializer(@Observes ProcessManagedBean<T> event) {
    // Only the bean class itself is checked, so the annotation must sit on that class.
    if (event.getAnnotatedBeanClass().isAnnotationPresent(Initializer.class)) {
      initializers.add(event.getBean());
    }
  }

  void runInitializers(@Observes @Priority(Interceptor.Priority.PLATFORM_AFTER) AfterDeploymentValidation event,
                       BeanManager beanManager) {
    for (Bean<?> bean : initializers) {
      logger.debug("initializing bean {}", bean.getBeanClass().getName());
      Object reference = beanManager.getReference(bean, bean.getBeanClass(), beanManager.createCreationalContext(bean));
      // a call on the client proxy creates the contextual instance and runs its @PostConstruct
      reference.toString();
    }
  }
}
