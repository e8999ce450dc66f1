/*
 * Holds the fourteen colours of one checkbox state and resolves a border, box, icon, content or
 * focus-ring colour from the current interaction state. Border and box colours go through
 * chooseColor with five candidates. Icon and content colours only switch between a normal and a
 * disabled value. Equality and hashing cover every field.
 */
package fleet.compose.theme.components.checkbox

import androidx.compose.ui.graphics.Color
import fleet.compose.theme.InteractionState

class DefaultCheckboxStateColors(
  private val borderColor: Color,
  private val focusedBorderColor: Color,
  private val disabledBorderColor: Color,
  private val hoveredBorderColor: Color,
  private val pressedBorderColor: Color,
  private val boxColor: Color,
  private val disabledBoxColor: Color,
  private val hoveredBoxColor: Color,
  private val pressedBoxColor: Color,
  private val iconColor: Color,
  private val disabledIconColor: Color,
  private val contentColor: Color,
  private val disabledContentColor: Color,
  private val focusRingColor: Color,
) {
  /**
   * Focus is tested before chooseColor is reached, so a focused checkbox gets focusedBorderColor
   * ahead of any hovered, pressed or disabled choice chooseColor could make.
   */
  internal fun borderColor(interactionState: InteractionState): Color =
    if (interactionState.isFocused)
      focusedBorderColor
    else chooseColor(
      interactionState,
      borderColor,
      disabledBorderColor,
      hoveredBorderColor,
      focusedBorderColor,
      pressedBorderColor,
    )

  /**
   * There is no focused box colour: the base boxColor fills the slot where borderColor passes its
   * focused colour.
   */
  internal fun boxColor(interactionState: InteractionState): Color =
    chooseColor(
      interactionState,
      boxColor,
      disabledBoxColor,
      hoveredBoxColor,
      boxColor,
      pressedBoxColor,
    )

  /**
   * Only a state equal to InteractionState.Disabled swaps the colour; any other state, hovered or
   * pressed included, keeps iconColor.
   */
  internal fun iconColor(interactionState: InteractionState): Color =
    if (interactionState == InteractionState.Disabled) disabledIconColor else iconColor

  /**
   * Uses the same rule as iconColor, so disabledContentColor is chosen only on equality with
   * InteractionState.Disabled.
   */
  internal fun contentColor(interactionState: InteractionState): Color =
    if (interactionState == InteractionState.Disabled) disabledContentColor else contentColor

  /**
   * The focus-ring colour is fixed for this set; no interaction state changes it.
   */
  internal fun focusRingColor() = focusRingColor

  override fun equals(other: Any?) =
    this === other || other is DefaultCheckboxStateColors
      && borderColor == other.borderColor
      && focusedBorderColor == other.focusedBorderColor
      && disabledBorderColor == other.disabledBorderColor
      && hoveredBorderColor == other.hoveredBorderColor
      && pressedBorderColor == other.pressedBorderColor
      && boxColor == other.boxColor
      && disabledBoxColor == other.disabledBoxColor
      && hoveredBoxColor == other.hoveredBoxColor
      && pressedBoxColor == other.pressedBoxColor
      && iconColor == other.iconColor
      && disabledIconColor == other.disabledIconColor
      && contentColor == other.contentColor
      && disabledContentColor == other.disabledContentColor
      && focusRingColor == other.focusRingColor

  /**
   * Folds the fields in constructor order, multiplying by 31 at each step. It covers exactly the
   * fields equals compares, so equal sets always hash alike.
   */
  override fun hashCode(): Int {
    var result = borderColor.hashCode()
    result = 31 * result + focusedBorderColor.hashCode()
    result = 31 * result + disabledBorderColor.hashCode()
    result = 31 * result + hoveredBorderColor.hashCode()
    result = 31 * result + pressedBorderColor.hashCode()
    result = 31 * result + boxColor.hashCode()
    result = 31 * result + disabledBoxColor.hashCode()
    result = 31 * result + hoveredBoxColor.hashCode()
    result = 31 * result + pressedBoxColor.hashCode()
    result = 31 * result + iconColor.hashCode()
    result = 31 * result + disabledIconColor.hashCode()
    result = 31 * result + contentColor.hashCode()
    result = 31 * result + disabledContentColor.hashCode()
    result = 31 * result + focusRingColor.hashCode()
    return result
  }
}
