/*
 * Provides a second do-nothing handler for drag-and-drop transfer data, so invoking it leaves
 * every state untouched whatever the map holds.
 */
package fleet.frontend.ui.layout

import fleet.util.openmap.BoundedOpenMap

import elnovia.ui.components.DragAndDropTransferState

internal object PlaceholdersEmptyTabsDroppableClosure1x2 : (BoundedOpenMap<DragAndDropTransferState, Any?>) -> Unit {
    // Intentionally does nothing
    override fun invoke(it: BoundedOpenMap<DragAndDropTransferState, Any?>) {
    }
}
