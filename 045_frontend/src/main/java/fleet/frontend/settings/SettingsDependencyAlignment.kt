/*
 * Lists alignment choices for a settings dependency, where NO_ALIGNMENT is the default.
 */
package fleet.frontend.settings

enum class SettingsDependencyAlignment {
  FROM_CHECKBOX_TO_DROPDOWN,
  FROM_CHECKBOX_TO_TEXT_INPUT,
  NO_ALIGNMENT,
}
