package fleet.supervisor.api.util

/**
 * Describes the result of the 'fleet start' launcher execution.
 *
 * @param host host/IP from the launcher output of the ship's Docker.
 * @param port port from the launcher output of the ship's Backend.
 * @param errors output from the stderr from the launcher.
 * @param output output from the stdout from the launcher.
 */
data class LauncherResult(
  val host: String?,
  val port: Int?,
  val errors: List<String>,
  val output: List<String>,
)
