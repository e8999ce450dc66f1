/*
 * Runs inside a change transaction: it makes the cursor the viewer's current item, then adds the
 * matching view to navigation history.
 */
package fleet.plugins.devkit.frontend.db

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.lookupOne

import fleet.frontend.layout.addToNavigationHistory
import fleet.frontend.navigation.ViewEntity

internal class DatabaseViewerEntityViewerComponentClosure1x1(
    private val viewer: DatabaseViewerEntity,
    private val cursor: Any?,
) : (ChangeScope) -> Unit {
    override fun invoke(scope: ChangeScope) {
        // If the viewer entity no longer exists, the callback writes nothing.
        if (viewer.exists()) {
            // A cursor that is not a DatabaseViewTreeItem sets the current item to null.
            scope.set(viewer, DatabaseViewerEntity.currentItemAttr, cursor as? DatabaseViewTreeItem)
            val viewEntityNH: ViewEntity? = lookupOne(DatabaseViewerEntityViewerComponentClosure1x1x1, viewer)
            // History is updated only when a view entity is found for this viewer.
            viewEntityNH?.let { addToNavigationHistory(it, scope, false) }
        }
    }
}
