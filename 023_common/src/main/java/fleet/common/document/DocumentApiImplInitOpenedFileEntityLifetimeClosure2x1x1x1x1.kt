/*
 * Deletes the captured SharedOpenedFileEntity unconditionally within the shared change scope it is
 * invoked with.
 */
package fleet.common.document

import fleet.kernel.SharedChangeScope

internal class DocumentApiImplInitOpenedFileEntityLifetimeClosure2x1x1x1x1(private val openedFileEntity: SharedOpenedFileEntity) :
  (SharedChangeScope) -> Unit {
  override fun invoke(shared: SharedChangeScope) {
    shared.delete(openedFileEntity)
  }
}
