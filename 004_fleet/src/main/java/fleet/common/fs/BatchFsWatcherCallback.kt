package fleet.common.fs

import fleet.api.FileAddress

/**
 * Listener for notifications of files updated or deleted.
 */
interface BatchFsWatcherCallback {
  /**
   * Notifies about files update.
   *
   * @param oldFiles set of `FileAddress`es representing old states of the updated files.
   * If an old file does not exist yet, the corresponding `FileAddress` will be `null`.
   * @param newFiles set of `FileAddress`es representing new states of the updated files.
   * If a file is deleted, the corresponding `FileAddress` will be `null`.
   */
  suspend fun onBatchUpdate(oldFiles: Set<FileAddress?>, newFiles: Set<FileAddress?>)
}
