package fleet.frontend.ui.menu

import elnovia.model.ActionToggle

/** The toggle state as the menu's check mark: null for an action that is no toggle. */
internal fun ActionToggle.toBoolean(): Boolean? = when (this) {
  ActionToggle.NONE -> null
  ActionToggle.ON -> true
  ActionToggle.OFF -> false
}
