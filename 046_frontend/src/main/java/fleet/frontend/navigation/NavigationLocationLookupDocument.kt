package fleet.frontend.navigation

import fleet.api.FileAddress
import fleet.api.FileDescriptor
import fleet.common.document.DocumentEntity
import fleet.common.document.lookupDocument

/**
 * The opened document this location points at: by document id (or its fallback file), or by file.
 */
fun NavigationLocation.lookupDocument(): DocumentEntity? =
  when (this) {
    is NavigationLocation.Document -> FileDescriptor.Document(documentId, version, fallbackFileAddress).lookupDocument()
    is NavigationLocation.File -> FileDescriptor.Address(fileAddress).lookupDocument()
  }

/** The file of this location: its own file, or the fallback file of its document. */
val NavigationLocation.locationFileAddress: FileAddress?
  get() = when (this) {
    is NavigationLocation.Document -> fallbackFileAddress
    is NavigationLocation.File -> fileAddress
  }
