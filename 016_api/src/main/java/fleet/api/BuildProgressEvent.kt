/*
 * Defines a serializable sealed base for build progress events, each exposing a Long id.
 */
package fleet.api

import kotlinx.serialization.Serializable

@Serializable
sealed class BuildProgressEvent {
  abstract val id: Long

  companion object
}
