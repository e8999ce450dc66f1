package fleet.common.document

/**
 * The position at the offset that [offset] reads now, in [document].
 */
fun SourcePosition(document: DocumentEntity, offset: () -> Long): fleet.api.SourcePosition =
  fleet.api.SourcePosition(document.location(), offset())
