package fleet.authentication

/**
 * Each entry's id is a display string naming who owns an action; only one owner exists here.
 */
enum class ActionOwners(val id: String) {
  SettingsPopup("Settings Popup"),
}
