/*
 * Configures the view type for browsing the frontend database. It sets the name and icon,
 * registers internal jump and new actions, defaults to the tree root, and opens each location as a
 * database view over the frontend transactor.
 */
package fleet.plugins.devkit.frontend.db

import fleet.frontend.actions.internal
import fleet.frontend.icons.IconKeys
import fleet.frontend.navigation.Open
import fleet.frontend.navigation.ViewTypeBuilder
import fleet.kernel.transactor

internal object DatabaseViewerEntityDatabaseViewerClosure :
    (ViewTypeBuilder<DatabaseViewerLocation>) -> Open<DatabaseViewerLocation> {
    override fun invoke(viewType: ViewTypeBuilder<DatabaseViewerLocation>): Open<DatabaseViewerLocation> = with(viewType) {
        displayName = "Frontend Database"
        icon = IconKeys.database
        navigateAcrossTabGroups = true

        defaultLocation {
            internal()
            defineJumpAction()
            defineNewAction()

            DefaultLocation {
                DatabaseViewerLocation(DatabaseViewTreeItem.Root)
            }
        }

        // Only a move away from Root replaces the current history entry; the next location and
        // meta key are not consulted.
        shouldReplaceHistoryEntry { prevLocation: DatabaseViewerLocation, nextLocation: DatabaseViewerLocation, isMetaKeyDown: Boolean ->
            prevLocation.item == DatabaseViewTreeItem.Root
        }
        Open { location ->
            viewType.databaseView(
                transactor(),
                location,
            )
        }
    }
}
