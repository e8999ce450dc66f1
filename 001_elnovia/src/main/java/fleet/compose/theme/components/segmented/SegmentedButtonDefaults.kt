/*
 * Provides the fixed sizes, shapes, paddings, animation timing and theme-based colors that a
 * segmented button row and its buttons use. Shapes and paddings are ordinary values. Colors are
 * @Composable extensions on ElnoviaContext because they read the current theme through getTheme().
 * buttonColors builds an off and an on color set from theme keys, with Transparent filling the
 * background slots that show nothing.
 */
package fleet.compose.theme.components.segmented

import androidx.compose.animation.core.Easing
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

import fleet.compose.theme.getTheme
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.components.button.Buttons
import fleet.compose.theme.keys.ThemeKeys

import elnovia.ElnoviaContext

object SegmentedButtonDefaults {

    /**
     * Transition length in milliseconds. toDefaultAnimatedButtonColors writes 150 as its own
     * literal for content and border, so changing this constant alone leaves those specs as they
     * are.
     */
    const val AnimationDurationMillis = 150
    val animationEasing: Easing = FastOutSlowInEasing


    val rowShape = RoundedCornerShape(14.dp)
    val rowContentPadding = PaddingValues(2.dp)
    val ElnoviaContext.rowContainerColor: Color
        @Composable get() = getTheme()[ThemeKeys.inputFieldBackgroundDefault]

    val ElnoviaContext.rowBorderStroke: BorderStroke
        @Composable get() = BorderStroke(Thickness.regular, getTheme()[ThemeKeys.separatorDefault])


    const val ButtonPressedScale = 0.9f
    /**
     * With the 2 dp row padding, this 12 dp corner plus 2 dp equals the row's 14 dp radius, so the
     * inner and outer curves stay concentric.
     */
    val buttonShape = RoundedCornerShape(12.dp)
    val buttonMinSize: DpSize = Buttons.minSize

    var buttonBorderThickness: Dp? = null
        private set


    val buttonContentPadding = PaddingValues(
        horizontal = 8.dp,
        vertical = 4.dp
    )

    val ElnoviaContext.buttonSelectedContainerColor: Color
        @Composable get() = getTheme()[ThemeKeys.toggleButtonOnBackgroundDefault]


    val buttonIconSpacing = 4.dp


    /**
     * The off set puts Transparent in its first two slots and the hovered off background in the
     * next two, followed by two runs of four text colors: default, disabled, hovered, hovered. The
     * on set keeps all four background slots Transparent and has a distinct pressed text color.
     * Both sets end with five nulls.
     */
    @Composable
    fun ElnoviaContext.buttonColors(): DefaultSegmentedButtonColors =
        DefaultSegmentedButtonColors(
            offColors = DefaultSegmentedButtonStateColors(
                Transparent,
                Transparent,
                getTheme()[ThemeKeys.toggleButtonOffBackgroundHovered],
                getTheme()[ThemeKeys.toggleButtonOffBackgroundHovered],
                getTheme()[ThemeKeys.toggleButtonOffTextDefault],
                getTheme()[ThemeKeys.toggleButtonOffTextDisabled],
                getTheme()[ThemeKeys.toggleButtonOffTextHovered],
                getTheme()[ThemeKeys.toggleButtonOffTextHovered],
                getTheme()[ThemeKeys.toggleButtonOffTextDefault],
                getTheme()[ThemeKeys.toggleButtonOffTextDisabled],
                getTheme()[ThemeKeys.toggleButtonOffTextHovered],
                getTheme()[ThemeKeys.toggleButtonOffTextHovered],
                null,
                null,
                null,
                null,
                null,
            ),
            onColors = DefaultSegmentedButtonStateColors(
                Transparent,
                Transparent,
                Transparent,
                Transparent,
                getTheme()[ThemeKeys.toggleButtonOnTextDefault],
                getTheme()[ThemeKeys.toggleButtonOnTextDisabled],
                getTheme()[ThemeKeys.toggleButtonOnTextHovered],
                getTheme()[ThemeKeys.toggleButtonOnTextPressed],
                getTheme()[ThemeKeys.toggleButtonOnTextDefault],
                getTheme()[ThemeKeys.toggleButtonOnTextDisabled],
                getTheme()[ThemeKeys.toggleButtonOnTextHovered],
                getTheme()[ThemeKeys.toggleButtonOnTextPressed],
                null,
                null,
                null,
                null,
                null,
            )
        )

}
