package fleet.common.document

import fleet.api.FileDescriptor

/** The place of this document, to navigate to: the document itself, with its file as the fallback. */
fun DocumentEntity.location(): FileDescriptor.Document = FileDescriptor.Document(uid, null, locationFileAddress)

@JvmName("locationOf")
fun location(document: DocumentEntity): FileDescriptor.Document = document.location()
