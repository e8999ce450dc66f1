/*
 * Shows the message text of a preview result. It expects the Error variant, since the result is
 * cast to it at render time.
 */
package fleet.mercury.frontend.android

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.BoxScope
import fleet.compose.theme.components.UiText
import fleet.mercury.protocol.VectorDrawablePreviewResult

internal class VectorDrawableSplitViewVectorDrawableSplitViewClosure1x1x2x2(
  private val preview: VectorDrawablePreviewResult
) : @Composable (BoxScope) -> Unit {
  @Composable override fun invoke(context: BoxScope) {
    with(context) {
      UiText((preview as VectorDrawablePreviewResult.Error).message)
    }
  }
}
