package fleet.common.document

import fleet.api.FileDescriptor
import fleet.api.Location

/** The place of this document, to navigate to: the document itself, with its file as the fallback. */
fun DocumentEntity.location(): Location = FileDescriptor.Document(uid, null, locationFileAddress)

@JvmName("locationOf")
fun location(document: DocumentEntity): Location = document.location()
