/*
 * Creates a shared range marker on the captured document that covers the place's original range,
 * using the shared change scope passed at invocation.
 */
package fleet.common.document

import fleet.common.places.PlaceEntity
import fleet.kernel.SharedChangeScope

internal class DocumentApiImplGetOrCreateDocumentEntityClosure1x9(private val document: DocumentEntity, private val place: PlaceEntity) : (SharedChangeScope) -> SharedRangeMarker {
  override fun invoke(shared: SharedChangeScope): SharedRangeMarker = shared.createSharedRangeMarker(document, place.originalRange)
}
