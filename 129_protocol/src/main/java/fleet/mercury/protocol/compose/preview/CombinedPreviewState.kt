package fleet.mercury.protocol.compose.preview

import fleet.mercury.protocol.compose.PreviewProgressState
import kotlinx.serialization.Serializable

/**
 * What a preview session shows: its latest progress, or null before any was reported.
 */
@Serializable
data class CombinedPreviewState(val progress: PreviewProgressState? = null) {
  companion object {
    val DEFAULT: CombinedPreviewState = CombinedPreviewState()
  }
}
