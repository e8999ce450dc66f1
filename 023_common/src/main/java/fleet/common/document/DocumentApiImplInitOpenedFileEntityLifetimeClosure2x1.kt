/*
 * Inside a saga tied to the opened file entity, a change checks whether the file's address still
 * has library roots and whether its document has unsaved edits. Only when neither holds does it
 * register a shared DocumentApiImplInitOpenedFileEntityLifetimeClosure2x1x1x1x1 for that entity.
 */
package fleet.common.document

import fleet.api.FileAddress
import fleet.common.backend.lookupLibraryRoots
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.kernel.shared

internal class DocumentApiImplInitOpenedFileEntityLifetimeClosure2x1(private val openedFileEntity: SharedOpenedFileEntity,
                                                                     private val libraryRootFileAddress: FileAddress) : (PluginScope) -> Unit {
  override fun invoke(scope: PluginScope) {
    scope.saga(openedFileEntity) {
      change {
        // Because of the `!= true` test, a missing document, a missing file entity or a null
        // isDirty all count as clean. For example, no roots plus isDirty null gives shouldExpire
        // true.
        val shouldExpire = lookupLibraryRoots(libraryRootFileAddress).isEmpty() &&
                           (openedFileEntity.documentEntity?.documentFileEntity?.isDirty != true)
        if (shouldExpire) {
          shared(DocumentApiImplInitOpenedFileEntityLifetimeClosure2x1x1x1x1(openedFileEntity))
        }
      }
    }
  }
}
