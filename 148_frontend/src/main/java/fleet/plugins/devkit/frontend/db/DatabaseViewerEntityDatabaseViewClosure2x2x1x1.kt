/*
 * Applies a location to the viewer entity inside a change by setting its current item and
 * selecting that item's tree path in its tree state.
 */
package fleet.plugins.devkit.frontend.db

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import elnovia.model.components.select

internal class DatabaseViewerEntityDatabaseViewClosure2x2x1x1(
  private val view: DatabaseViewerEntity,
  private val location: DatabaseViewerLocation,
) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) = with(changeScope) {
    // If the entity no longer exists, the change writes nothing.
    if (view.exists()) {
      set(view, DatabaseViewerEntity.currentItemAttr, location.item)
      set(view,
          DatabaseViewerEntity.treeStateAttr,
          view.treeState.select(location.item.toTreePath()))
    }
  }
}
