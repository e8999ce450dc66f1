/*
 * Builds the color set for a toggle-style tile button from the theme. When selected, every color
 * slot comes from the theme's "On" tile-button keys. When not selected, it uses whatever
 * TileButtons supplies. Because the object is private, it can only be used inside this file.
 */
package fleet.supervisor.api.components

import androidx.compose.ui.graphics.Color
import fleet.compose.theme.components.button.ButtonColors
import fleet.compose.theme.components.button.DefaultButtonColors
import fleet.compose.theme.components.button.TileButtons
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import elnovia.ReadScope

private object PrimaryHeaderToggleButtons {
    /**
     * The ReadScope receiver is needed because every theme lookup runs through it. The boolean
     * alone picks between the two palettes, and no other state is involved.
     */
    fun ReadScope.buttonColors(selected: Boolean): ButtonColors =
        if (selected) {
            // There are fourteen slots. Background, text and border each get default, disabled,
            // hovered and pressed values, except that border pairs its default with a focus
            // border. A focus outline completes the set.
            DefaultButtonColors(
                backgroundDefault = theme[ThemeKeys.tileButtonOnBackgroundDefault],
                backgroundDisabled = theme[ThemeKeys.tileButtonOnBackgroundDisabled],
                backgroundHovered = theme[ThemeKeys.tileButtonOnBackgroundHovered],
                backgroundPressed = theme[ThemeKeys.tileButtonOnBackgroundPressed],
                textDefault = theme[ThemeKeys.tileButtonOnTextDefault],
                textDisabled = theme[ThemeKeys.tileButtonOnTextDisabled],
                textHovered = theme[ThemeKeys.tileButtonOnTextHovered],
                textPressed = theme[ThemeKeys.tileButtonOnTextPressed],
                borderDefault = theme[ThemeKeys.tileButtonOnBorderDefault],
                focusBorder = theme[ThemeKeys.tileButtonOnFocusBorder],
                borderDisabled = theme[ThemeKeys.tileButtonOnBorderDisabled],
                borderHovered = theme[ThemeKeys.tileButtonOnBorderHovered],
                borderPressed = theme[ThemeKeys.tileButtonOnBorderPressed],
                focusOutline = theme[ThemeKeys.tileButtonOnFocusOutline],
            )
        } else with(TileButtons) {
            // This zero-argument call resolves to TileButtons' own buttonColors, not recursively
            // to this function, which requires a selected argument. As a result, the unselected
            // look follows any change made in TileButtons.
            buttonColors()
        }
}
