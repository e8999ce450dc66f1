package fleet.compose.theme.components.checkbox

import kotlinx.serialization.Serializable

@Serializable
enum class CheckboxState {
  Checked, Unchecked, Partial;

  /** The state after a click: a checked box clears, an unchecked or partial one becomes checked. */
  fun toggle(): CheckboxState = if (this == Checked) Unchecked else Checked
}
