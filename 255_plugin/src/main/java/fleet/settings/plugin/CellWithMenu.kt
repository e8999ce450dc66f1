/*
 * Adapts a plugin cell view into a composable that just renders it with the context it is given,
 * for use as menu content.
 */
package fleet.settings.plugin

import androidx.compose.runtime.Composable

import kotlin.Unit

import elnovia.ElnoviaContext

internal class CellWithMenu(private val cellView: @Composable (ElnoviaContext) -> Unit) : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(context: ElnoviaContext) {
        cellView(context)
    }
}
