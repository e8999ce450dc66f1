package fleet.frontend.navigation

import fleet.api.FileDescriptor

/** Where [fileDescriptor] points: a file by its address, or a document by its id. */
fun navigationLocation(fileDescriptor: FileDescriptor): NavigationLocation = when (fileDescriptor) {
  is FileDescriptor.Address -> NavigationLocation.File(fileDescriptor.fileAddress)
  is FileDescriptor.Document ->
    NavigationLocation.Document(fileDescriptor.documentId, fileDescriptor.lastEditId, fileDescriptor.fallbackFileAddress)
}
