package fleet.frontend.ui.places.searchView

import fleet.api.FileDescriptor
import fleet.frontend.places.FindInPathItem

/**
 * The identity of a found item: its file (by address, or by document id for a document), its line
 * and its ucp range. The last edit id of a document does not count, so a re-found match in an
 * edited document is still the same item.
 */
internal fun searchItemIdentity(item: FindInPathItem): SearchItemIdentity {
  val match = item.match
  val descriptor = when (val file = match.fileDescriptor) {
    is FileDescriptor.Address -> SearchItemIdentity.Descriptor.Address(file.fileAddress)
    is FileDescriptor.Document -> SearchItemIdentity.Descriptor.Document(file.documentId)
  }
  return SearchItemIdentity(descriptor, match.lineNumber, match.ucpStart, match.ucpEnd)
}
