package fleet.ai.frontend.api

import fleet.common.document.DocumentEntity

/**
 * The syntax tree context of this document, read as [fileName]; null when its language has no
 * collector.
 */
suspend fun DocumentEntity.getSyntaxTreeContext(fileName: String): SyntaxTreeNode? =
  getSyntaxTreeContext(this, fileName)
