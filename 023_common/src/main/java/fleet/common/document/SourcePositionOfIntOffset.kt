package fleet.common.document

/** The position at [offset] in [document]. */
fun SourcePosition(document: DocumentEntity, offset: Int): SourcePosition = SourcePosition(document, offset.toLong())
