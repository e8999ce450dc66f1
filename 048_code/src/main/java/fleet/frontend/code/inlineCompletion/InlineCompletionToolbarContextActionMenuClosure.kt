package fleet.frontend.code.inlineCompletion

import fleet.compose.theme.components.Menu

import elnovia.ElnoviaContext

internal object InlineCompletionToolbarContextActionMenuClosure : (ElnoviaContext) -> Unit {
  /**
   * Builds a fresh menu item list on every invocation.
   */
  override fun invoke(iconPopupButton: ElnoviaContext) {
    iconPopupButton.Menu(items = createMenuItems())
  }
}
