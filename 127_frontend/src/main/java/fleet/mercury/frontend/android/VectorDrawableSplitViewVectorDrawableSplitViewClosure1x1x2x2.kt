package fleet.mercury.frontend.android

import androidx.compose.foundation.layout.BoxScope
import fleet.compose.theme.components.UiText
import fleet.mercury.protocol.VectorDrawablePreviewResult

/**
 * Shows the error message of a failed preview.
 */
internal class VectorDrawableSplitViewVectorDrawableSplitViewClosure1x1x2x2(
  private val preview: VectorDrawablePreviewResult
) : (BoxScope) -> Unit {
  override fun invoke(context: BoxScope) {
    with(context) {
      // The cast throws unless the caller passes only the Error variant.
      UiText((preview as VectorDrawablePreviewResult.Error).message)
    }
  }
}
