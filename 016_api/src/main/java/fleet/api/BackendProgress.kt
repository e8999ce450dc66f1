package fleet.api

import kotlinx.serialization.Serializable

/**
 * Wire form of a backend progress report; progressOutputId defaults to null, so payloads that omit
 * it still decode.
 */
@Serializable
public data class BackendProgress(
  val id: BackendProgressId,
  val title: String,
  val message: String,
  val details: String,
  val state: BackendProgressState,
  val canBePaused: Boolean,
  val cancellable: Boolean,
  val fraction: Double?,
  val progressOutputId: BuildProgressId? = null,
) {
  /** A copy under another title (the name the progress shows). */
  fun copy(name: String): BackendProgress = copy(title = name)
}
