/*
 * Pairs a git file status with a Long index timestamp.
 */
package fleet.git.frontend

import fleet.git.protocol.GitFileStatus

data class GitStatusWithTimestamp(val status: GitFileStatus, val indexMTime: Long) {
  /**
   * With no timestamp given, indexMTime is set to Long.MAX_VALUE.
   */
  constructor(status: GitFileStatus) : this(status, Long.MAX_VALUE)
}
