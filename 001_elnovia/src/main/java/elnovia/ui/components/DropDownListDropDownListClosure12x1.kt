/*
 * Composable renderer for the button face. It lays out a row that starts with the caller's
 * selectedRenderFn content and ends with a 16 by 16 chevron icon. The popupShown flag drives an
 * animated rotation, so the chevron eases between 0 and 180 degrees over 120 ms each time the
 * popup opens or closes.
 */
package elnovia.ui.components

import androidx.compose.animation.core.EaseOutExpo
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.Colors
import fleet.compose.theme.components.Icon
import fleet.compose.theme.keys.ThemeKeys

import elnovia.ElnoviaContext

internal class DropDownListDropDownListClosure12x1(
    private val selectedRenderFn: @Composable RowScope.(colors: Colors) -> Unit,
) : @Composable (ElnoviaContext, Colors, Boolean) -> Unit {
    @Composable
    override fun invoke(popupButton: ElnoviaContext, colors: Colors, popupShown: Boolean) {
        // SpaceBetween keeps the selected content at the start and pushes the chevron to the far
        // end, with both centred vertically.
        popupButton.Row(horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
            selectedRenderFn(colors)
            // The chevron turns upside down while the popup is shown
            val rotationAngle = animateFloatAsState(
                targetValue = if (popupShown) 180f else 0f,
                animationSpec = tween(120, easing = EaseOutExpo)
            )
            popupButton.Icon(ThemeKeys.chevronDownIcon, DpSize(16.dp, 16.dp), rotation = rotationAngle)
        }
    }
}
