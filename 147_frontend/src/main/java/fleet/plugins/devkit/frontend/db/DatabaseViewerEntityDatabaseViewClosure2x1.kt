/*
 * Produces the location to record: a copy of the captured location whose item is the view's
 * current item, or Root when none is set.
 */
package fleet.plugins.devkit.frontend.db

internal class DatabaseViewerEntityDatabaseViewClosure2x1(
    private val location: DatabaseViewerLocation,
    private val view: DatabaseViewerEntity,
) : () -> DatabaseViewerLocation {
    override fun invoke(): DatabaseViewerLocation =
        location.copy(
            item = view.currentItem ?: DatabaseViewTreeItem.Root
        )
}
