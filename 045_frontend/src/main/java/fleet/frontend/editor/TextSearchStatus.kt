/*
 * Tracks a search's progress through three serializable states.
 */
package fleet.frontend.editor

import kotlinx.serialization.Serializable

@Serializable
enum class TextSearchStatus {
  NOT_STARTED,
  IN_PROGRESS,
  FINISHED,
}
