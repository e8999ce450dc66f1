package fleet.docker.frontend.connector

/**
 * A ship launch in a container that failed: [error] says why, and the launcher's own errors and output
 * come along when there are any.
 */
class LaunchException(
  val error: String,
  val processErrors: List<String>? = null,
  val stdout: List<String>? = null,
  val stderr: List<String>? = null,
) : Exception(error)
