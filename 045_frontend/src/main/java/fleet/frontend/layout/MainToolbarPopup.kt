/*
 * Lists the main toolbar popups, with None as its own choice.
 */
package fleet.frontend.layout

enum class MainToolbarPopup {
  Progress,
  SmartMode,
  Notifications,
  Settings,
  None;
}
