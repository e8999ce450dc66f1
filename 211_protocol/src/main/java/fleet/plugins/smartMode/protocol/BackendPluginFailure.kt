/*
 * Sealed, serializable failure cases: a restart-needed singleton or a loading error carrying a
 * message.
 */
package fleet.plugins.smartMode.protocol

import kotlinx.serialization.Serializable

@Serializable
sealed class BackendPluginFailure {
  @Serializable
  data object RestartNeeded : BackendPluginFailure()

  @Serializable
  data class LoadingError(val message: String) : BackendPluginFailure()
}
