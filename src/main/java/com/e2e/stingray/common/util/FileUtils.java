/*
 * Prunes old files from one directory. The directory is listed once through a glob filter, and
 * each regular file older than a day-based cutoff is deleted. Every failure is logged rather than
 * thrown, so a scheduled cleanup never aborts its caller.
 */
package com.e2e.stingray.common.util;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.temporal.ChronoUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileUtils {

  private static final Logger logger = LoggerFactory.getLogger(FileUtils.class);

  private FileUtils() {
  }

  /**
   * Deletes the regular files directly in {@code dir} whose name matches the glob {@code pattern}
   * (e.g. "*.log"; null means all) and which were last modified more than {@code numDays} days
   * ago. Failures are logged, not thrown.
   */
  public static void deleteFiles(Path dir, String pattern, int numDays) {
    if (!Files.isDirectory(dir)) {
      logger.warn("cannot clean up {}: not a directory", dir);
      return;
    }
    // The cutoff is fixed once, before listing. With numDays 7 at noon, it is noon seven days
    // earlier. A file modified exactly at the cutoff is kept, because isBefore is strict. With
    // numDays 0, everything modified before now is deleted.
    Instant cutoff = Instant.now().minus(numDays, ChronoUnit.DAYS);
    int deleted = 0;
    // Try-with-resources closes the stream. A null pattern becomes "*", so every entry is listed.
    try (DirectoryStream<Path> files = Files.newDirectoryStream(dir, pattern == null ? "*" : pattern)) {
      for (Path file : files) {
        try {
          // Subdirectories and other non-regular entries are skipped, so the scan never recurses.
          if (Files.isRegularFile(file) && Files.getLastModifiedTime(file).toInstant().isBefore(cutoff)) {
            Files.delete(file);
            deleted++;
          }
        } catch (IOException e) {
          // A failure on one file is logged, and the loop goes on with the next file.
          logger.warn("could not delete {}", file, e);
        }
      }
    } catch (IOException e) {
      logger.error("could not list {}", dir, e);
    }
    // This runs even after a listing error, and reports only the files deleted before it.
    logger.info("deleted {} files from {}", deleted, dir);
  }
}
