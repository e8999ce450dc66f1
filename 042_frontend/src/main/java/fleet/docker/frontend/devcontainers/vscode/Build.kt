/*
 * Serializable build settings; every field defaults to null, so any missing key decodes without
 * error.
 */
package fleet.docker.frontend.devcontainers.vscode

import kotlinx.serialization.Serializable

@Serializable
data class Build(
  val dockerfile: String? = null,
  val context: String? = null,
  val target: String? = null,
  val args: Map<String, String>? = null,
)
