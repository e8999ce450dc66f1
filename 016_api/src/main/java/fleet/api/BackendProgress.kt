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

  companion object {
    /**
     * The form that names the message as [text] and the details as [longText]: a cancelled progress is stopping and
     * can no longer be cancelled; a determinate one starts at fraction 0. [showNotification] is not carried.
     */
    operator fun invoke(
      id: BackendProgressId,
      title: String,
      text: String,
      longText: String,
      progressState: BackendProgressState,
      isIndeterminate: Boolean,
      isCanceled: Boolean,
      showNotification: Boolean? = null,
    ): BackendProgress = BackendProgress(
      id = id,
      title = title,
      message = text,
      details = longText,
      state = if (isCanceled) BackendProgressState.STOPPING else progressState,
      canBePaused = false,
      cancellable = !isCanceled,
      fraction = if (isIndeterminate) null else 0.0,
    )
  }
}
