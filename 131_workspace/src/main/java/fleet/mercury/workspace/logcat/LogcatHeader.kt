/*
 * Carries one log entry's header fields, with its color held as a plain string.
 */
package fleet.mercury.workspace.logcat

import fleet.mercury.protocol.logcat.LogLevel

data class LogcatHeader(
  val color: String,
  val timestamp: String,
  val pid: Int,
  val tid: Int,
  val level: LogLevel,
  val tag: String
)
