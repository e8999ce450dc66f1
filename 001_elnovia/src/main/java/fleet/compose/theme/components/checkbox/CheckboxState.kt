package fleet.compose.theme.components.checkbox

import kotlinx.serialization.Serializable

@Serializable
enum class CheckboxState { Checked, Unchecked, Partial }
