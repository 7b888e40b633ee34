/*
 * Accesses single files in one folder of an SMB share through smbj. The constructor parses the
 * share path once into host, share and folder. Each public method hands a file operation to
 * onShare, which opens client, connection, session and share, runs the operation, closes
 * everything and maps SMB errors to IOException types.
 */
package com.e2e.stingray.common.smb;

import com.hierynomus.msdtyp.AccessMask;
import com.hierynomus.mserref.NtStatus;
import com.hierynomus.mssmb2.SMB2CreateDisposition;
import com.hierynomus.mssmb2.SMB2ShareAccess;
import com.hierynomus.mssmb2.SMBApiException;
import com.hierynomus.smbj.SMBClient;
import com.hierynomus.smbj.auth.AuthenticationContext;
import com.hierynomus.smbj.connection.Connection;
import com.hierynomus.smbj.session.Session;
import com.hierynomus.smbj.share.DiskShare;
import com.hierynomus.smbj.share.File;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.NoSuchFileException;
import java.util.EnumSet;

/**
 * Reads, writes and deletes files in a folder of an SMB share. The folder is given as
 * {@code \\host\share\folder}, {@code //host/share/folder} or {@code smb://host/share/folder};
 * the user may carry a domain as {@code DOMAIN\\user}. Each call opens and closes its own
 * connection.
 */
public class SmbClient {

  private final String path;
  private final String host;
  private final String shareName;
  private final String folder;
  private final String user;
  private final String password;

  public SmbClient(String path, String user, String password) {
    // Backslashes become slashes first so that all three spellings parse alike; the smb: prefix is
    // matched case-insensitively and stripped.
    String p = path.replace('\\', '/');
    if (p.regionMatches(true, 0, "smb:", 0, 4)) {
      p = p.substring(4);
    }
    // Outer slashes are trimmed and runs of slashes split as one, into at most 3 parts, so the
    // folder keeps its inner separators: \\srv\data\in\x gives host srv, share data and folder
    // in\x.
    p = p.replaceAll("^/+|/+$", "");
    String[] parts = p.split("/+", 3);
    // A path holding only a host is rejected; the original text is kept in path for error
    // messages.
    if (parts.length < 2 || parts[0].isEmpty()) {
      throw new IllegalArgumentException("Not an SMB path (\\\\host\\share[\\folder]): " + path);
    }
    this.path = path;
    this.host = parts[0];
    this.shareName = parts[1];
    this.folder = parts.length > 2 ? parts[2].replace('/', '\\') : "";
    this.user = user;
    this.password = password;
  }

  public byte[] readFile(String name) throws IOException {
    // FILE_OPEN with read access makes a missing file fail instead of being created, and the whole
    // file is read into memory.
    return onShare(name, share -> {
      try (File file = share.openFile(filePath(name), EnumSet.of(AccessMask.GENERIC_READ), null,
          SMB2ShareAccess.ALL, SMB2CreateDisposition.FILE_OPEN, null);
           InputStream in = file.getInputStream()) {
        return in.readAllBytes();
      }
    });
  }

  /**
   * Creates the file, or replaces its content if it exists.
   */
  public void writeFile(byte[] data, String name) throws IOException {
    onShare(name, share -> {
      // FILE_OVERWRITE_IF creates the file or truncates it, and the data is written from offset 0.
      try (File file = share.openFile(filePath(name), EnumSet.of(AccessMask.GENERIC_WRITE), null,
          SMB2ShareAccess.ALL, SMB2CreateDisposition.FILE_OVERWRITE_IF, null)) {
        file.write(data, 0);
      }
      return null;
    });
  }

  /**
   * @throws NoSuchFileException if the file does not exist
   */
  public void deleteFile(String name) throws IOException {
    onShare(name, share -> {
      share.rm(filePath(name));
      return null;
    });
  }

  private String filePath(String name) {
    return folder.isEmpty() ? name : folder + "\\" + name;
  }

  private interface ShareOperation<T> {
    T apply(DiskShare share) throws IOException;
  }

  /**
   * The resources close in reverse order even when the operation throws; only SMBApiException is
   * translated, and any other IOException passes through unchanged.
   */
  private <T> T onShare(String name, ShareOperation<T> operation) throws IOException {
    try (SMBClient client = new SMBClient();
         Connection connection = client.connect(host);
         Session session = connection.authenticate(authentication());
         DiskShare share = (DiskShare) session.connectShare(shareName)) {
      return operation.apply(share);
    } catch (SMBApiException e) {
      // A missing file and a missing folder both become NoSuchFileException naming the original
      // path plus the file name.
      if (e.getStatus() == NtStatus.STATUS_OBJECT_NAME_NOT_FOUND || e.getStatus() == NtStatus.STATUS_OBJECT_PATH_NOT_FOUND) {
        throw (IOException) new NoSuchFileException(path + "\\" + name).initCause(e);
      }
      throw new IOException("SMB error on " + path + "\\" + name + ": " + e.getMessage(), e);
    }
  }

  private AuthenticationContext authentication() {
    if (user == null || user.isEmpty()) {
      return AuthenticationContext.anonymous();
    }
    // Splits at the first backslash, so CORP\alice gives domain CORP and user alice, and a user
    // without one gets a null domain; a null password is sent as an empty one.
    int i = user.indexOf('\\');
    String domain = i < 0 ? null : user.substring(0, i);
    char[] pw = password == null ? new char[0] : password.toCharArray();
    return new AuthenticationContext(user.substring(i + 1), pw, domain);
  }
}
