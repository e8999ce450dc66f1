/*
 * Holds serializable SSH connection settings and renders them as text, adding the user and port
 * only when they are non-null.
 */
package fleet.docker.frontend.ssh

import kotlinx.serialization.Serializable

@Serializable
data class SshConnectionSettings(
  val host: String,
  val user: String?,
  val identityKeyPath: String?,
  val port: Int?,
  val dockerPath: String = "docker"
) {
  val hostAndPort get() = if (port != null) "$host:$port" else host
  /**
   * Example: user "dev", host "box" and a null port give "dev@box"; with port 2222 it becomes
   * "dev@box:2222".
   */
  val presentation: String get() =
    buildString {
      if (user != null) {
        append(user)
        append("@")
      }
      append(host)
      if (port != null) {
        append(":")
        append(port)
      }
    }

  /** The text that names these settings in a list of connections: [presentation]. */
  fun asString(): String = presentation
}
