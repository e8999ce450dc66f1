package fleet.frontend.ui.layout

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext

/**
 * Shows the placeholder content inside the padding.
 */
internal class PlaceholdersMainPlaceholderAlignmentClosure1x1x2(
  private val content: @Composable (ElnoviaContext) -> Unit,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable
  override fun invoke(context: ElnoviaContext) {
    content(context)
  }
}
