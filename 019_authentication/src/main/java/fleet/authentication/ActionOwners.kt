/*
 * Lists action owners, each with a readable id string.
 */
package fleet.authentication

enum class ActionOwners(val id: String) {
  /**
   * Currently the only owner.
   */
  SettingsPopup("Settings Popup")
}
