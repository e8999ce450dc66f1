/*
 * Serializable logcat filter combining a log level, a text query and a light-theme flag.
 */
package fleet.mercury.common

import fleet.mercury.protocol.logcat.LogLevel
import kotlinx.serialization.Serializable

@Serializable
data class LogcatFilter(
  val level: LogLevel,
  val query: String,
  val isLightTheme: Boolean = false
) {
  companion object {
    /**
     * Verbose level, empty query, light-theme flag left false.
     */
    val EMPTY = LogcatFilter(level = LogLevel.Verbose, query = "")
  }
}
