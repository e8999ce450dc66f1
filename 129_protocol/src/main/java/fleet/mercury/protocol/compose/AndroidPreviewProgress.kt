/*
 * Defines the serializable set of progress states an Android preview can report through the
 * PreviewProgress contract, mostly payload-free objects plus a few data classes. A finished render
 * carries its images, and each error state carries a details string through a shared interface.
 */
package fleet.mercury.protocol.compose

import kotlinx.serialization.Serializable

@Serializable
sealed class AndroidPreviewProgress : PreviewProgress {
  @Serializable
  data object Initialization : AndroidPreviewProgress()

  @Serializable
  data class RenderingDone(override val images: List<SerializedPreviewImage>) : AndroidPreviewProgress(), PreviewProgress.FrameRendered {
    override val fillBackground: Boolean = false
  }

  @Serializable
  data object RenderingSkipped : AndroidPreviewProgress()

  @Serializable
  data object Inflating : AndroidPreviewProgress()

  @Serializable
  data class RenderingFailed(override val details: String) : AndroidPreviewProgress(), WithErrorDetails

  @Serializable
  data object FastCompilation : AndroidPreviewProgress()

  @Serializable
  data object Configuration : AndroidPreviewProgress()

  @Serializable
  data object Rendering : AndroidPreviewProgress()

  @Serializable
  data class FastCompilationError(override val details: String) : AndroidPreviewProgress(), WithErrorDetails

  @Serializable
  sealed interface WithErrorDetails {
    val details: String
  }

  @Serializable
  data class FastCompilationFailure(override val details: String) : AndroidPreviewProgress(), WithErrorDetails {
  }

  @Serializable
  data object CreatingRenderTask : AndroidPreviewProgress()
}
