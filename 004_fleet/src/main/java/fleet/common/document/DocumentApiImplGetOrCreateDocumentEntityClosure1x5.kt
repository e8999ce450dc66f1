/*
 * Within a shared change scope, creates and returns a shared range marker on the captured document
 * that spans the place's original range.
 */
package fleet.common.document

import fleet.common.places.PlaceEntity
import fleet.kernel.SharedChangeScope

internal class DocumentApiImplGetOrCreateDocumentEntityClosure1x5(private val document: DocumentEntity, private val place: PlaceEntity) : (SharedChangeScope) -> SharedRangeMarker {
  override fun invoke(scope: SharedChangeScope): SharedRangeMarker {
    return scope.createSharedRangeMarker(document, place.originalRange)
  }
}
