/*
 * ShutdownAction choices; serialization reads and writes each exact constant name.
 */
package fleet.docker.frontend.devcontainers.vscode

import kotlinx.serialization.Serializable

@Serializable
enum class ShutdownAction {
  none, stopContainer, stopCompose,
}
