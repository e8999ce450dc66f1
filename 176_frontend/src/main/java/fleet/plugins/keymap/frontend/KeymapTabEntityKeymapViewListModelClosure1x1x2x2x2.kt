/*
 * Draws a ghost button with the vertical-more icon whose click handler is built over the captured
 * shown state cell, all within one scope entered first and exited last.
 */
package fleet.plugins.keymap.frontend

import fleet.compose.theme.components.GhostButton
import fleet.frontend.icons.IconKeys
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.impl.Runtime

internal class KeymapTabEntityKeymapViewListModelClosure1x1x2x2x2(private val shown: StateCell<Boolean>) : (ElnoviaContext) -> Unit {
    override operator fun invoke(context: ElnoviaContext) {
        Runtime.enterScope(context, 19)
        val icon = IconKeys.moreVertical
        // the click handler is memoized on the shown cell
        val onClick = Runtime.closure(arrayOf<Any?>(shown), KeymapTabEntityKeymapViewListModelClosure1x1x2x2x2x1(shown))
        // Only the icon and the handler are passed to the button.
        GhostButton(context, icon = icon, onClick = onClick)
        Runtime.exitScope(context)
    }
}
