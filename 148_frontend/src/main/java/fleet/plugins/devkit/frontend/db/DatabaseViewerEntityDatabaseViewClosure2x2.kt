/*
 * Turns a viewer location into a navigation by building
 * DatabaseViewerEntityDatabaseViewClosure2x2x1 for the captured view.
 */
package fleet.plugins.devkit.frontend.db

import fleet.frontend.navigation.Navigation

internal class DatabaseViewerEntityDatabaseViewClosure2x2(private val view: DatabaseViewerEntity) : (DatabaseViewerLocation) -> Navigation {
  override fun invoke(location: DatabaseViewerLocation): Navigation = DatabaseViewerEntityDatabaseViewClosure2x2x1(view, location)
}
