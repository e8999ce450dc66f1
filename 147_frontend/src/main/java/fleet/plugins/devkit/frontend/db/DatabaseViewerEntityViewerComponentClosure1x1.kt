package fleet.plugins.devkit.frontend.db

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.lookupOne
import fleet.frontend.layout.addToNavigationHistory
import fleet.frontend.navigation.ViewEntity

// Stores the cursor as the viewer's current item and records the owning view in navigation history.
internal class DatabaseViewerEntityViewerComponentClosure1x1(private val viewer : DatabaseViewerEntity, private val cursor : Any?) : Function1<ChangeScope, Unit> {
	override fun invoke(p1: ChangeScope) {
		// The viewer may have been retracted before this change runs, so nothing is written for a
		// missing entity.
		if (viewer.exists()) {
			// A cursor that is not a DatabaseViewTreeItem stores null, clearing the current item.
			p1.set(viewer, DatabaseViewerEntity.currentItemAttr, cursor as? DatabaseViewTreeItem)
			// History is updated only when an owning view entity is found.
			lookupOne(DatabaseViewerEntityViewerComponentClosure1x1x1, viewer)?.let {
				(it as ViewEntity<*>).addToNavigationHistory(p1, false)
			}
		}
	}
}
