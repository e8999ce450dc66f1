/*
 * Schedules, on a plugin scope, an asynchronous shared change that deletes an opened file entity.
 * The deletion happens only if the entity still exists and its document file has no unsaved
 * changes.
 */
package fleet.common.document

import com.jetbrains.rhizomedb.exists
import fleet.kernel.plugins.PluginScope
import fleet.kernel.shared

internal class DocumentApiImplInitOpenedFileEntityLifetimeClosure(private val openedFileEntity: SharedOpenedFileEntity) : (PluginScope) -> Unit {
  override fun invoke(scope: PluginScope) {
    scope.changeAsync {
      shared {
        // The entity may already be gone by the time the async change runs.
        if (openedFileEntity.exists()) {
          val documentFileEntity = openedFileEntity.documentEntity?.documentFileEntity
          // an opened file whose document still has unsaved changes is kept
          val canRetract = documentFileEntity?.isDirty()?.not() != false

          // canRetract is true when the document or its file entity is null, or when isDirty
          // returns false.
          if (canRetract) {
            delete(openedFileEntity)
          }
        }
      }
    }
  }
}
