package fleet.mercury.protocol.compose.preview

import kotlinx.serialization.Serializable

/**
 * What the preview banner tells about the rendered images: still loading, ready, or stale, and in
 * the stale cases whether the project must be built before the preview can refresh.
 */
@Serializable
sealed class PreviewUiStatus {
  @Serializable
  data object Loading : PreviewUiStatus()

  @Serializable
  data object Ready : PreviewUiStatus()

  @Serializable
  data class OutOfDate(val needsBuild: Boolean) : PreviewUiStatus()

  @Serializable
  data class Paused(val needsBuild: Boolean) : PreviewUiStatus()
}
