/*
 * A drag-and-drop handler with the HandlerScope and BoundedOpenMap signature; neither argument is
 * read.
 */
package fleet.frontend.ui.layout.window

import fleet.util.openmap.BoundedOpenMap
import elnovia.ui.components.DnDRoot
import elnovia.ui.events.HandlerScope

internal object WindowViewDndDroppableWithBorderClosure4 : (HandlerScope, BoundedOpenMap<DnDRoot, Any?>) -> Unit {
    // Intentionally does nothing.
    override fun invoke(dndDroppable: HandlerScope, it: BoundedOpenMap<DnDRoot, Any?>) {}
}
