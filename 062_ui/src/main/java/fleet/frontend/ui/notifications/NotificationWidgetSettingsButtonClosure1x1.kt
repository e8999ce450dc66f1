/*
 * Settings icon popup content: opens a scope on the given context, renders settingsMenu in it,
 * then closes the scope.
 */
package fleet.frontend.ui.notifications

import elnovia.ElnoviaContext

internal object NotificationWidgetSettingsButtonClosure1x1 : (ElnoviaContext) -> Unit {

  override fun invoke(iconPopupButton: ElnoviaContext) {
    elnovia.impl.Runtime.enterScope(iconPopupButton, 1709)
    iconPopupButton.settingsMenu()
    elnovia.impl.Runtime.exitScope(iconPopupButton)
  }
}
