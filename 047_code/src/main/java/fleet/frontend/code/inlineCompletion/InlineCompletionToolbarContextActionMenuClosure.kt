package fleet.frontend.code.inlineCompletion

import fleet.compose.theme.components.Menu
import elnovia.ElnoviaContext

/**
 * Popup content of the menu button: a menu built from [createMenuItems].
 */
internal object InlineCompletionToolbarContextActionMenuClosure : (ElnoviaContext) -> Unit {
  /**
   * Builds a fresh item list from createMenuItems on every invocation of the popup content.
   */
  override fun invoke(iconPopupButton: ElnoviaContext) {
    iconPopupButton.Menu(createMenuItems())
  }
}
