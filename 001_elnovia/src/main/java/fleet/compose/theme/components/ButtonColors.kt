package fleet.compose.theme.components

import androidx.compose.ui.graphics.Color

/**
 * Holds one colour per button state for background, foreground, hint text and border; disabled and
 * focused states carry only some of these, plus separator colours for default and disabled.
 */
data class ButtonColors(
    val background: Color,
    val backgroundHovered: Color,
    val backgroundPressed: Color,
    val foreground: Color,
    val foregroundHovered: Color,
    val foregroundPressed: Color,
    val hintText: Color,
    val hintTextHovered: Color,
    val hintTextPressed: Color,
    val border: Color,
    val borderHovered: Color,
    val borderPressed: Color,
    val disabledBackground: Color,
    val disabledForeground: Color,
    val disabledHintText: Color,
    val disabledBorder: Color,
    val focusedHintText: Color,
    val focusedBorder: Color,
    val focusedOuterBorder: Color,
    val separatorDefault: Color,
    val separatorDisabled: Color,
) {
    /** A copy under the names of the color sets (see the ButtonColors form by color sets); [noClash] is never passed. */
    fun copy(
        vararg noClash: Unit,
        backgroundDefault: Color = background,
        contentDefault: Color = foreground,
        outlineBackgroundDefault: Color = border,
        secondaryBorderFocused: Color = focusedHintText,
        secondaryFocusBorderDefault: Color = focusedBorder,
    ): ButtonColors = copy(background = backgroundDefault, foreground = contentDefault, border = outlineBackgroundDefault,
                           focusedHintText = secondaryBorderFocused, focusedBorder = secondaryFocusBorderDefault)

    /**
     * A copy with new border colours, [secondaryBorder] being the border of the secondary (disabled)
     * look, as in the survey form; [noClash] is never passed.
     */
    fun copy(
        vararg noClash: Unit,
        border: Color = this.border,
        borderHovered: Color = this.borderHovered,
        borderPressed: Color = this.borderPressed,
        secondaryBorder: Color,
    ): ButtonColors = copy(border = border, borderHovered = borderHovered, borderPressed = borderPressed, disabledBorder = secondaryBorder)
}
