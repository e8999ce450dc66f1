package fleet.frontend.lang

import fleet.common.document.DocumentEntity

/** The syntax of [document] that covers [offset]; the same as [DocumentEntity.syntaxAtOffset]. */
fun syntaxAtOffset(document: DocumentEntity, offset: Long): ASTContainer? = document.syntaxAtOffset(offset)
