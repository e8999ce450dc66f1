/*
 * Configures the viewer's default location: it marks it internal, defines the jump and new
 * actions, and returns a default location whose factory starts at the tree root.
 */
package fleet.plugins.devkit.frontend.db

import fleet.frontend.actions.`internal`
import fleet.frontend.navigation.DefaultLocation
import fleet.frontend.navigation.DefaultLocationBuilder

internal object DatabaseViewerEntityDatabaseViewerClosure1x1 : (DefaultLocationBuilder<DatabaseViewerLocation>) -> DefaultLocation<DatabaseViewerLocation> {
  override fun invoke(defaultLocation: DefaultLocationBuilder<DatabaseViewerLocation>): DefaultLocation<DatabaseViewerLocation> {
    defaultLocation.internal()
    defaultLocation.defineJumpAction()
    defaultLocation.defineNewAction()
    // Each call of this lambda builds a new DatabaseViewerLocation pointing at
    // DatabaseViewTreeItem.Root.
    return defaultLocation.DefaultLocation {
      DatabaseViewerLocation(DatabaseViewTreeItem.Root)
    }
  }
}
