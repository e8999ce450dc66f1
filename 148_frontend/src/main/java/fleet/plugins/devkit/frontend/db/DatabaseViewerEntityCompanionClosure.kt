/*
 * Function object that wraps an Int eid in a new DatabaseViewerEntity.
 */
package fleet.plugins.devkit.frontend.db

internal object DatabaseViewerEntityCompanionClosure : (Int) -> DatabaseViewerEntity {
  override fun invoke(eid: Int): DatabaseViewerEntity {
    return DatabaseViewerEntity(eid)
  }
}
