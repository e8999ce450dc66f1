/*
 * Reads JCEF startup settings from fleet properties: an optional remote debugging port,
 * semicolon-separated extra arguments and a log severity name.
 */
package fleet.plugins.jcef.frontend.distribution

import fleet.preferences.fleetProperty
import org.cef.CefSettings.LogSeverity

/**
 * A value that does not parse as an integer reads as null, just like an unset property.
 */
private val remoteDebuggingPort: Int?
  get() = fleetProperty("fleet.jcef.remote.debugging.port")?.toIntOrNull()

private val explicitStartupArguments: String?
  get() = fleetProperty("fleet.jcef.explicit.startup.arguments")

/**
 * Port 9222 yields --remote-debugging-port=9222 plus a flag allowing all origins. No valid port
 * gives an empty array.
 */
fun obtainRemoteDebuggingArguments(): Array<String> = remoteDebuggingPort
  ?.let { arrayOf("--remote-debugging-port=$it",
                  "--remote-allow-origins=*") }
  ?: arrayOf()

fun obtainExplicitStartupArguments(): List<String> {
  // For "a;;b; ", the split drops blank pieces and gives [a, b]. An unset property gives an empty
  // list.
  return explicitStartupArguments?.split(";")?.filter { it.isNotBlank() }.orEmpty()
}

fun obtainLogSeverity(): LogSeverity {
  val properties = mapOf("verbose" to LogSeverity.LOGSEVERITY_VERBOSE,
                         "info" to LogSeverity.LOGSEVERITY_INFO,
                         "warning" to LogSeverity.LOGSEVERITY_WARNING,
                         "error" to LogSeverity.LOGSEVERITY_ERROR,
                         "disable" to LogSeverity.LOGSEVERITY_DISABLE)
  val logSeverity = fleetProperty("fleet.jcef.log.severity", "warning")

  // An unset property defaults to warning. Any name outside the map's keys throws
  // IllegalStateException, listing the accepted names.
  return checkNotNull(properties[logSeverity]) { "Jcef log severity should be one of ${properties.keys} ('$logSeverity' was given)" }
}
