/*
 * Severity of a settings notification, which picks its title icon.
 */
package fleet.frontend.settings.notification

enum class SettingsNotificationType {
  ERROR,
  WARNING,
}
