/*
 * Picks checkbox colours by sending each query to one of two colour sets: the checked set answers
 * for both Checked and Partial, and the unchecked set answers for Unchecked. Every method passes
 * the interaction state through unchanged. Hover, press, focus and disabled handling therefore all
 * happen inside DefaultCheckboxStateColors, and equality depends only on the two sets.
 */
package fleet.compose.theme.components.checkbox

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import fleet.compose.theme.InteractionState

class DefaultCheckboxColors(
  private val checkedStateColors: DefaultCheckboxStateColors,
  private val uncheckedStateColors: DefaultCheckboxStateColors,
) : CheckboxColors {

  @Composable
  override fun borderColor(
    checkboxState: CheckboxState,
    interactionState: InteractionState,
  ): Color = when (checkboxState) {
    CheckboxState.Checked -> checkedStateColors.borderColor(interactionState)
    // Partial has no colour set of its own, so a partially checked box is drawn entirely with the
    // checked colours.
    CheckboxState.Partial -> checkedStateColors.borderColor(interactionState)
    CheckboxState.Unchecked -> uncheckedStateColors.borderColor(interactionState)
  }

  @Composable
  override fun boxColor(
    checkboxState: CheckboxState,
    interactionState: InteractionState,
  ): Color = when (checkboxState) {
    CheckboxState.Checked -> checkedStateColors.boxColor(interactionState)
    CheckboxState.Partial -> checkedStateColors.boxColor(interactionState)
    CheckboxState.Unchecked -> uncheckedStateColors.boxColor(interactionState)
  }

  @Composable
  override fun iconColor(
    checkboxState: CheckboxState,
    interactionState: InteractionState,
  ): Color = when (checkboxState) {
    CheckboxState.Checked -> checkedStateColors.iconColor(interactionState)
    CheckboxState.Partial -> checkedStateColors.iconColor(interactionState)
    CheckboxState.Unchecked -> uncheckedStateColors.iconColor(interactionState)
  }

  @Composable
  override fun contentColor(
    checkboxState: CheckboxState,
    interactionState: InteractionState,
  ): Color = when (checkboxState) {
    CheckboxState.Checked -> checkedStateColors.contentColor(interactionState)
    CheckboxState.Partial -> checkedStateColors.contentColor(interactionState)
    CheckboxState.Unchecked -> uncheckedStateColors.contentColor(interactionState)
  }

  /**
   * The focus ring takes no interaction state, so the checkbox state alone decides which set's
   * ring colour is used.
   */
  @Composable
  override fun focusRingColor(checkboxState: CheckboxState): Color = when (checkboxState) {
    CheckboxState.Checked -> checkedStateColors.focusRingColor()
    CheckboxState.Partial -> checkedStateColors.focusRingColor()
    CheckboxState.Unchecked -> uncheckedStateColors.focusRingColor()
  }

  /**
   * Separately built instances are equal when both sets are equal, but the comparison is
   * positional, so swapping the checked and unchecked sets gives an unequal object.
   */
  override fun equals(other: Any?) =
    this === other || other is DefaultCheckboxColors
      && checkedStateColors == other.checkedStateColors
      && uncheckedStateColors == other.uncheckedStateColors

  /**
   * Weighting the checked set by 31 means that swapping the two sets usually changes the hash.
   */
  override fun hashCode() =
    31 * checkedStateColors.hashCode() +
      uncheckedStateColors.hashCode()
}
