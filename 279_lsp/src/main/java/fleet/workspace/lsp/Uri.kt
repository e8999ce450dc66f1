package fleet.workspace.lsp

import fleet.common.document.DocumentEntity

/**
 * The URI under which the language server knows [document].
 */
fun uri(document: DocumentEntity): String = document.uri()
