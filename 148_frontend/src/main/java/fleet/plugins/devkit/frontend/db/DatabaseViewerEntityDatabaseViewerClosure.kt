/*
 * Sets up the view type for the frontend database viewer on the given builder and returns an Open
 * for DatabaseViewerLocation. The default location and the history-entry rule come from separate
 * closure objects.
 */
package fleet.plugins.devkit.frontend.db

import fleet.frontend.icons.IconKeys
import fleet.frontend.navigation.Open
import fleet.frontend.navigation.ViewTypeBuilder

internal object DatabaseViewerEntityDatabaseViewerClosure : (ViewTypeBuilder<DatabaseViewerLocation>) -> Open<DatabaseViewerLocation> {
  override fun invoke(viewType: ViewTypeBuilder<DatabaseViewerLocation>): Open<DatabaseViewerLocation> = with(viewType) {
    displayName = "Frontend Database"
    icon = IconKeys.database
    navigateAcrossTabGroups = true
    defaultLocation(DatabaseViewerEntityDatabaseViewerClosure1x1)
    shouldReplaceHistoryEntry(DatabaseViewerEntityDatabaseViewerClosure1x2)

    // Open is built last, after every property is set, and its closure receives the configured
    // builder itself.
    Open(DatabaseViewerEntityDatabaseViewerClosure1x3(this))
  }
}
