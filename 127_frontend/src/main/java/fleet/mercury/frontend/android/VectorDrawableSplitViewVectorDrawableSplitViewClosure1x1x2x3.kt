/*
 * Preview pane for a successful render. It expects the Preview variant and passes the result's raw
 * image bytes and its format to the Image component.
 */
package fleet.mercury.frontend.android

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import fleet.compose.theme.components.Image
import fleet.mercury.protocol.VectorDrawablePreviewResult
import elnovia.ElnoviaContext

// Centers the rendered preview image in the available space.
internal class VectorDrawableSplitViewVectorDrawableSplitViewClosure1x1x2x3(
  private val preview: VectorDrawablePreviewResult
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    with(context) {
      // The box fills the whole pane, so the centering applies to all of the available area.
      Box(
        Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
      ) {
        Image((preview as VectorDrawablePreviewResult.Preview).data.bytes, preview.format)
      }
    }
  }
}
