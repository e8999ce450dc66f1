/*
 * Severity passed to createKeymapNotification, which uses it only to choose the icon.
 */
package fleet.plugins.keymap.frontend.notification

@Suppress("EnumEntryName")
enum class KeymapNotificationType {
  ERROR,
  WARNING,
}
