package fleet.protocol.code

import fleet.api.FileDescriptor
import fleet.common.document.documentFileEntity

/**
 * The same offset addressed by the document's id, with the document's file as the fallback address.
 */
fun fleet.common.document.SourcePosition.toApiSourcePosition(): fleet.api.SourcePosition =
  fleet.api.SourcePosition(FileDescriptor.Document(document.uid, null, document.documentFileEntity?.fileAddress), offset)
