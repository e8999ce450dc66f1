/*
 * PortAttribute protocol choices; each constant name is its serialized string.
 */
package fleet.docker.frontend.devcontainers.vscode

import kotlinx.serialization.Serializable

@Serializable
enum class Protocol {
  localhost,
  http,
  https,
}
