/*
 * Composes an icon button with the moreHorizontal icon and the context's dimmed ghost style, whose
 * popup content comes from running the captured builder. Whether the popup is shown is read from
 * and written to the StateCell passed in, so whoever created this closure shares that flag.
 */
package fleet.frontend.run.impl

import androidx.compose.runtime.Composable

import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.dimmedGhostButtonStyle
import fleet.frontend.icons.IconKeys

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.components.PopupPosition
import elnovia.ui.components.iconPopupButton

internal class GotoRunMakeDotPopupClosure(
    private val popupShownState: StateCell<Boolean>,
    private val builder: @Composable ElnoviaContext.() -> Unit,
) : @Composable (ElnoviaContext) -> Unit {

    @Composable override fun invoke(context: ElnoviaContext) {
        // The offset is 0dp on x and 16dp on y, so only the vertical placement moves.
        val position = PopupPosition(DpOffset(0.dp, 16.dp))
        val style = context.dimmedGhostButtonStyle()
        context.iconPopupButton(
            IconKeys.moreHorizontal,
            position = position,
            style = style,
            popupShownState = popupShownState,
            popup = { builder() },
        )
    }
}
