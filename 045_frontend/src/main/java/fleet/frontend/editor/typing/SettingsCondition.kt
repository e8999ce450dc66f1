/*
 * Pairs a setting name with its possible values, which may include null.
 */
package fleet.frontend.editor.typing

data class SettingsCondition(val settingName: String, val possibleValues: List<String?>)
