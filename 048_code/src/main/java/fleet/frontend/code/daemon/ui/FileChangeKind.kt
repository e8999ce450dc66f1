/*
 * Classifies a file change as added, deleted or changed.
 */
package fleet.frontend.code.daemon.ui

enum class FileChangeKind {
  ADDED, DELETED, CHANGED
}
