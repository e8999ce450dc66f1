/*
 * Holds an option name with a list of values, which may include null.
 */
package fleet.frontend.editor.typing

data class SettingConditionBuilder(val option: String, val values: List<String?>)
