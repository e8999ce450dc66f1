package fleet.mercury.workspace.logcat

import fleet.mercury.protocol.logcat.LogLevel

/**
 * One parsed logcat line header, with the colour kept as a string.
 */
internal data class LogcatHeader(
  val color: String,
  val timestamp: String,
  val processId: Int,
  val threadId: Int,
  val level: LogLevel,
  val tag: String
)
