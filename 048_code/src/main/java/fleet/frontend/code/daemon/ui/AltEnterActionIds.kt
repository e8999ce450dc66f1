/*
 * Fix-related actions, each turning its string into an ActionId once, when the enum constant is
 * created.
 */
package fleet.frontend.code.daemon.ui

import elnovia.model.ActionId

internal enum class AltEnterActionIds(id: String) {
  TogglePreview(id = "editor/toggle-fix-preview"),
  ApplyQuickFix(id = "editor/apply-fix"),
  OpenSettings(id = "editor/open-fix-settings");

  val id: ActionId = ActionId(id)
}
