/*
 * Gives each settings action a fixed ActionId built from its string id.
 */
package fleet.frontend.settings.layout

import elnovia.model.ActionId

internal enum class SettingsActionIds(id: String) {
  Find("find-in-settings");

  val id: ActionId = ActionId(id)
}
