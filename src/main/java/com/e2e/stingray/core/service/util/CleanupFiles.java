/*
 * Runs as a job that goes through the configured retention policies in list order. For each policy
 * it builds a directory from the stingray.home system property plus the policy's path segments. It
 * then passes that directory, the policy's pattern and its day count to FileUtils.deleteFiles.
 */
package com.e2e.stingray.core.service.util;

import com.e2e.stingray.common.util.FileUtils;
import com.e2e.stingray.core.data.model.configuration.FileManagementConfiguration;
import com.e2e.stingray.core.data.model.job.Job;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CleanupFiles extends Job {

  private static final Logger logger = LoggerFactory.getLogger(CleanupFiles.class);

  private final List<FileManagementConfiguration.RetentionPolicy> policies;
  private final String home;

  public CleanupFiles(List<FileManagementConfiguration.RetentionPolicy> policies) {
    this.policies = policies;
    // Home is read once at construction, so a later change to the property does not affect this
    // job.
    this.home = System.getProperty("stingray.home");
  }

  @Override
  public void execute() {
    policies.forEach(this::cleanup);
  }

  private void cleanup(FileManagementConfiguration.RetentionPolicy policy) {
    // Each element of the policy's path list becomes one segment below home, so a home of /opt/s
    // and a path of [data, tmp] give /opt/s/data/tmp.
    Path path = Paths.get(home, policy.getPath().toArray(new String[0]));
    logger.info("cleanup files path={}, pattern={}, numDays={}", path, policy.getPattern(), policy.getNumDays());
    FileUtils.deleteFiles(path, policy.getPattern(), policy.getNumDays());
  }

}
