/*
 * Sets up the workspace database viewer the same way as the frontend one, except that the default
 * location is declared inline here. That block registers internal, jump and new actions, then
 * falls back to the tree's Root item.
 */
package fleet.plugins.devkit.frontend.db

import fleet.frontend.actions.`internal`
import fleet.frontend.icons.IconKeys
import fleet.frontend.navigation.Open
import fleet.frontend.navigation.ViewTypeBuilder

internal object DatabaseViewerEntityDatabaseViewerClosure2 : (ViewTypeBuilder<DatabaseViewerLocation>) -> Open<DatabaseViewerLocation> {
  override fun invoke(viewType: ViewTypeBuilder<DatabaseViewerLocation>): Open<DatabaseViewerLocation> = with(viewType) {
    displayName = "Workspace Database"
    icon = IconKeys.database
    navigateAcrossTabGroups = true
    // Inside this block the three action registrations run before DefaultLocation is given.
    defaultLocation {
      `internal`()
      defineJumpAction()
      defineNewAction()
      // With no other location given, the viewer opens at DatabaseViewTreeItem.Root.
      DefaultLocation {
        DatabaseViewerLocation(DatabaseViewTreeItem.Root)
      }
    }
    shouldReplaceHistoryEntry(DatabaseViewerEntityDatabaseViewerClosure2x2)

    Open(DatabaseViewerEntityDatabaseViewerClosure2x3(this))
  }
}
