/*
 * Auto-forward actions, serialized under their exact constant names.
 */
package fleet.docker.frontend.devcontainers.vscode

import kotlinx.serialization.Serializable

@Serializable
enum class OnAutoForward {
  notify,
  openPreview,
  openBrowser,
  silent,
  ignore;
}
