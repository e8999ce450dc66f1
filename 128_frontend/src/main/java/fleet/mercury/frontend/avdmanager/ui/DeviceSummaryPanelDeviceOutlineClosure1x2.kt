/*
 * Draws a device outline into the caller's column as two stacked boxes, emitted in order. The
 * first is a strip exactly as wide as the outline. It holds
 * DeviceSummaryPanelDeviceOutlineClosure1x2x1 built from the dp resolution and has a 1 dp
 * separator on its bottom edge. The second is an empty box of outlineSize, framed by a border in
 * the theme's default list-item text color.
 */
package fleet.mercury.frontend.avdmanager.ui

import androidx.compose.runtime.Composable

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import fleet.compose.theme.Edge
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.surface
import fleet.compose.theme.theme
import fleet.mercury.protocol.Resolution
import fleet.util.enumSetOf
import elnovia.ElnoviaContext
import elnovia.ReadScope

internal class DeviceSummaryPanelDeviceOutlineClosure1x2(
    private val outlineSize: DpSize,
    private val resolutionDp: Resolution,
) : @Composable (ColumnScope) -> Unit {
    @Composable override fun invoke(columnScope: ColumnScope) {
        // The scope is cast to ElnoviaContext and ReadScope, so it must be backed by a Elnovia context
        // that also exposes theme reads, or the cast throws.
        val context = columnScope as ElnoviaContext
        // The separator is applied before the 8 dp vertical padding, so it is drawn across the
        // strip's full height and lies below the padded content, not inside it.
        context.Box(
            Modifier
                .width(outlineSize.width)
                .surface(
                    1.dp,
                    (columnScope as ReadScope).theme.get(ThemeKeys.separatorDefault),
                    enumSetOf(Edge.Bottom),
                )
                .padding(vertical = 8.dp),
            content = DeviceSummaryPanelDeviceOutlineClosure1x2x1(resolutionDp),
        )
        // This box has no content; only the 4 dp border with 8 dp rounded corners makes the
        // outline visible.
        context.Box(
            Modifier
                .size(outlineSize)
                .border(
                    4.dp,
                    (columnScope as ReadScope).theme.get(ThemeKeys.listItemTextDefault),
                    RoundedCornerShape(8.dp),
                )
        )
    }
}
