/*
 * Configures the workspace-database view type with the same name-independent setup as the frontend
 * one, but opens views over the transactor of the workspace kernel entity. Open returns null, so
 * no view is built, when singleOrNull finds no kernel or the kernel has no transactor.
 */
package fleet.plugins.devkit.frontend.db

import fleet.frontend.actions.internal
import fleet.frontend.icons.IconKeys
import fleet.frontend.navigation.Open
import fleet.frontend.navigation.ViewTypeBuilder
import fleet.frontend.ui.internal.WorkspaceKernelEntity

internal object DatabaseViewerEntityDatabaseViewerClosure2 :
    (ViewTypeBuilder<DatabaseViewerLocation>) -> Open<DatabaseViewerLocation> {
    override fun invoke(viewType: ViewTypeBuilder<DatabaseViewerLocation>): Open<DatabaseViewerLocation> = with(viewType) {
        displayName = "Workspace Database"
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

        // Leaving the Root item overwrites its history entry, so going back skips the root; every
        // other move adds a new entry.
        shouldReplaceHistoryEntry { prevLocation: DatabaseViewerLocation, nextLocation: DatabaseViewerLocation, isMetaKeyDown: Boolean ->
            prevLocation.item == DatabaseViewTreeItem.Root
        }

        Open { location ->
            // no view while the workspace kernel or its transactor is unavailable
            val kernel = WorkspaceKernelEntity.singleOrNull() ?: return@Open null
            val transactor = kernel.transactor ?: return@Open null
            // The transactor is read when each location opens, so a kernel that appears later is
            // picked up on the next open.
            viewType.databaseView(
                transactor,
                location,
            )
        }
    }
}
