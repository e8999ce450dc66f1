/*
 * Lays out one monitor's summary in a row: its name in semibold, then its size, position and
 * refresh rate as plain text. A 4.dp spacer separates each pair of neighbouring items, and each
 * child sits in its own enterScope/exitScope pair.
 */
package fleet.frontend.ui.internal.inspector

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys

import elnovia.ElnoviaContext
import elnovia.impl.Runtime
import elnovia.windowManagement.api.Point
import elnovia.windowManagement.api.Size

internal class UIInspectorMonitorsInfoTabClosure1x1x1x1x1(
    private val name: String,
    private val size: Size,
    private val position: Point,
    private val refreshRate: Int,
) : (RowScope) -> Unit {
    override fun invoke(row: RowScope) {
        // A row scope that is not an ElnoviaContext fails this cast before any text is drawn.
        Runtime.enterScope(row as ElnoviaContext, 1058)
        row.UiText(name, style = TextStyleKeys.defaultSemiBold)
        Runtime.exitScope(row)
        Runtime.enterScope(row, 1059)
        row.Spacer(Modifier.width(4.dp))
        Runtime.exitScope(row)
        Runtime.enterScope(row, 1060)
        // Width and height are joined by "x" with no spaces and followed by " dpx".
        row.UiText("size: " + size.width + "x" + size.height + " dpx")
        Runtime.exitScope(row)
        Runtime.enterScope(row, 1061)
        row.Spacer(Modifier.width(4.dp))
        Runtime.exitScope(row)
        Runtime.enterScope(row, 1062)
        // The x and y values are separated by a slash.
        row.UiText("position: " + position.x + "/" + position.y + " dpx")
        Runtime.exitScope(row)
        Runtime.enterScope(row, 1063)
        row.Spacer(Modifier.width(4.dp))
        Runtime.exitScope(row)
        Runtime.enterScope(row, 1064)
        // A refreshRate of 60 gives "refresh rate: 60 Hz".
        row.UiText("refresh rate: " + refreshRate + " Hz")
        Runtime.exitScope(row)
    }
}
