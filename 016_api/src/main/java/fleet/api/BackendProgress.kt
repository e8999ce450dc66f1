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

  /** A copy with another message (the info line under the title). [u1] only keeps its JVM signature apart. */
  fun copy(info: String, u1: Unit = Unit): BackendProgress = copy(message = info)

  /** A copy naming another file in its details. [u1] and [u2] only keep its JVM signature apart. */
  fun copy(file: String, u1: Unit = Unit, u2: Unit = Unit): BackendProgress = copy(details = file)

  /** A copy with another message line and fraction. */
  fun copy(line: String, fraction: Double?): BackendProgress = copy(message = line, fraction = fraction, state = state)

  /** A copy under another title, with [subtitle] as its message and [description] as its details. */
  fun copy(title: String = this.title, subtitle: String, description: String = this.details): BackendProgress =
    copy(title = title, message = subtitle, details = description, state = state)

  /**
   * A copy that is [indeterminate] (no fraction) or determinate (its fraction, from 0 when it had none), with the
   * other fields given.
   */
  fun copy(
    title: String = this.title,
    message: String = this.message,
    details: String = this.details,
    state: BackendProgressState = this.state,
    canBePaused: Boolean = this.canBePaused,
    cancellable: Boolean = this.cancellable,
    indeterminate: Boolean,
  ): BackendProgress = copy(
    title = title,
    message = message,
    details = details,
    state = state,
    canBePaused = canBePaused,
    cancellable = cancellable,
    fraction = if (indeterminate) null else fraction ?: 0.0,
  )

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
