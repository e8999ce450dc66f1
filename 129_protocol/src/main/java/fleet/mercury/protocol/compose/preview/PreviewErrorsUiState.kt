package fleet.mercury.protocol.compose.preview

import kotlinx.serialization.Serializable

/**
 * Whether the preview has errors to show; only [Details] carries the message the details view
 * opens.
 */
@Serializable
sealed class PreviewErrorsUiState {
  @Serializable
  data object None : PreviewErrorsUiState()

  @Serializable
  data class Details(val message: String) : PreviewErrorsUiState()
}
