/*
 * Supplies a no-op callback for drag-and-drop transfer data; calling it with any map, even an
 * empty one, changes nothing.
 */
package fleet.frontend.ui.layout

import fleet.util.openmap.BoundedOpenMap

import elnovia.ui.components.DragAndDropTransferState

internal object PlaceholdersEmptyTabsDroppableClosure1x1 : (BoundedOpenMap<DragAndDropTransferState, Any?>) -> Unit {
    // Intentionally does nothing
    override fun invoke(it: BoundedOpenMap<DragAndDropTransferState, Any?>) {
    }
}
