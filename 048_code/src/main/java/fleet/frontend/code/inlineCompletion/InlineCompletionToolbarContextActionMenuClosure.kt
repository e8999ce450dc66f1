/*
 * Draws the toolbar's context action popup as a Menu on the given context, filled with the items
 * that createMenuItems returns.
 */
package fleet.frontend.code.inlineCompletion

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.Menu

import elnovia.ElnoviaContext

internal object InlineCompletionToolbarContextActionMenuClosure : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(iconPopupButton: ElnoviaContext) {
    iconPopupButton.Menu(items = createMenuItems())
  }
}
