package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.BoxScope
import fleet.compose.theme.components.Icon
import fleet.compose.theme.theme
import fleet.frontend.icons.IconKeys
import elnovia.ElnoviaContext

internal class EditorFoldingsFoldedRegionWidgetClosure1x2(private val isHighlighted: Boolean) : @Composable (BoxScope) -> Unit {
  /**
   * The cast fails with ClassCastException if the scope passed in is not a ElnoviaContext.
   */
  @Composable
  override fun invoke(boxScope: BoxScope) {
    // the box scope is rendered through the Elnovia context
    val context = boxScope as ElnoviaContext
    // The chevron tint follows the highlight state, so a highlighted and a plain fold marker
    // differ only in icon color.
    context.Icon(IconKeys.chevronRight, colorOverrides = mapOf("icon" to context.theme[foldingWidgetIconColor(isHighlighted)]))
  }
}
