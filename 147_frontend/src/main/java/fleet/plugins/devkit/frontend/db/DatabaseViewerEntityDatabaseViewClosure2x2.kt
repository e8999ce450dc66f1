/*
 * Turns a location into a Navigation that, inside a change block, stores the location's item on
 * the view entity and selects that item's tree path.
 */
package fleet.plugins.devkit.frontend.db

import com.jetbrains.rhizomedb.exists
import fleet.frontend.navigation.Navigation
import fleet.kernel.change
import elnovia.model.components.select

internal class DatabaseViewerEntityDatabaseViewClosure2x2(private val view: DatabaseViewerEntity) :
    (DatabaseViewerLocation) -> Navigation {
    override fun invoke(location: DatabaseViewerLocation): Navigation {
        return Navigation {
            change {
                // When the view entity no longer exists, both writes are skipped, so the
                // navigation changes nothing.
                if (view.exists()) {
                    view[DatabaseViewerEntity.CurrentItemAttr] = location.item
                    // The new tree state is derived from the current one with the item's path
                    // selected, so the stored item and the selection match.
                    view[DatabaseViewerEntity.TreeStateAttr] =
                        view.treeState.select(location.item.toTreePath())
                }
            }
        }
    }
}
