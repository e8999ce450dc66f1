/*
 * UserEnvProbe modes, serialized by constant name; renaming one changes parsing.
 */
package fleet.docker.frontend.devcontainers.vscode

import kotlinx.serialization.Serializable

@Serializable
enum class UserEnvProbe {
  none, interactiveShell, loginShell, loginInteractiveShell,
}
