package fleet.mercury.protocol.compose

import fleet.rpc.core.Blob
import fleet.rpc.core.BlobSerializer
import kotlinx.serialization.Serializable

/**
 * A step of making a compose preview, as reported to the frontend.
 */
@Serializable
sealed interface PreviewProgress {
  /** A state that ends one rendering request. */
  @Serializable
  sealed interface TerminalState : PreviewProgress

  /** A state in which the preview waits for more input. */
  @Serializable
  sealed interface WaitingState : PreviewProgress

  /** A finished frame, made of one or more images. */
  interface FrameRendered : PreviewProgress {
    val images: List<SerializedPreviewImage>
    val fillBackground: Boolean
  }

  @Serializable
  data object WaitingForTargetInfo : WaitingState

  @Serializable
  data object WaitingForImageDimensions : WaitingState

  @Serializable
  sealed class CollectingGradleInformation : PreviewProgress {
    @Serializable
    data object Collecting : CollectingGradleInformation()

    @Serializable
    data object Canceled : CollectingGradleInformation()

    @Serializable
    data object Failed : CollectingGradleInformation()
  }

  @Serializable
  sealed class Building : PreviewProgress {
    @Serializable
    data object SavingDocuments : Building()

    @Serializable
    data object CompilingCode : Building()

    @Serializable
    data object Canceled : Building()

    @Serializable
    data object Failed : Building()
  }

  @Serializable
  sealed class ConnectingToRenderProcess : PreviewProgress {
    @Serializable
    data object TryingToGetExistingProcess : ConnectingToRenderProcess()

    @Serializable
    data object CreatingNewProcess : ConnectingToRenderProcess()

    @Serializable
    data object AttachingToCreatedProcess : ConnectingToRenderProcess()

    @Serializable
    data object SendingClassPath : ConnectingToRenderProcess()

    @Serializable
    data object Canceled : ConnectingToRenderProcess()

    @Serializable
    data object Failed : ConnectingToRenderProcess()
  }

  @Serializable
  sealed class Rendering : PreviewProgress {
    @Serializable
    data object SendingFrameRequest : Rendering()

    @Serializable
    data object ExecutingPreviewFunction : Rendering()

    @Serializable
    data object Canceled : Rendering()

    @Serializable
    data object FailedWithoutMessage : Rendering()
  }

  /** A desktop frame: one image, drawn over a filled background. */
  @Serializable
  data class DesktopFrameRendered(
    @Serializable(with = BlobSerializer::class)
    val frame: Blob,
  ) : TerminalState, FrameRendered {
    override val images: List<SerializedPreviewImage> get() = listOf(SerializedPreviewImage(frame, ""))
    override val fillBackground: Boolean get() = true
  }

  @Serializable
  data class UserApplicationThrew(val stacktrace: String, val reason: UserApplicationExceptionReason) : TerminalState

  @Serializable
  data object ExpectUsedInPreview : TerminalState
}

fun PreviewProgress.withoutBuildStatus(): PreviewProgressState = PreviewProgressState.WithoutBuildStatus(this)
