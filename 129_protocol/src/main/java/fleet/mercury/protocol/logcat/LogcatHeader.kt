package fleet.mercury.protocol.logcat

import kotlinx.serialization.Serializable

/**
 * The fields logcat prints before a message; [timestamp] is in epoch milliseconds. System entries
 * (not written by an app) are shown whatever the filter.
 */
@Serializable
data class LogcatHeader(
  val logLevel: LogLevel,
  val pid: Int,
  val tid: Int,
  val appName: String,
  val processName: String,
  val tag: String,
  val timestamp: Long,
  val isSystem: Boolean = false,
)
