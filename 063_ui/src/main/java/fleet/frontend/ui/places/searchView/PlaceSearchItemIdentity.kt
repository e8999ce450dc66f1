package fleet.frontend.ui.places.searchView

import fleet.api.FileDescriptor
import fleet.common.places.PlaceEntity
import fleet.common.places.fileDescriptor
import fleet.kernel.deprecatedUid

/**
 * The identity of the found item that [place] shows, built like the identity of a [fleet.frontend.places.FindInPathItem]:
 * its file, its line and its ucp range. A place that leads to no file is told apart by its own id, so it
 * matches no found item.
 */
internal fun searchItemIdentity(place: PlaceEntity): SearchItemIdentity {
  val descriptor = when (val file = place.fileDescriptor) {
    is FileDescriptor.Address -> SearchItemIdentity.Descriptor.Address(file.fileAddress)
    is FileDescriptor.Document -> SearchItemIdentity.Descriptor.Document(file.documentId)
    null -> SearchItemIdentity.Descriptor.Document(place.deprecatedUid())
  }
  return SearchItemIdentity(descriptor, place.originalLine ?: -1L, place.ucpStart ?: -1, place.ucpEnd ?: -1)
}

/** [searchItemIdentity] of this place. */
@JvmName("searchItemIdentityOfPlace")
internal fun PlaceEntity.searchItemIdentity(): SearchItemIdentity = searchItemIdentity(this)
