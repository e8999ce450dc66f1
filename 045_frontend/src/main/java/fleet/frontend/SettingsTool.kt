/*
 * Serializable two-value setting, Old or New, for the settings tool.
 */
package fleet.frontend

import kotlinx.serialization.Serializable

@Serializable
enum class SettingsTool { Old, New }
