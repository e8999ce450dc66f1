package fleet.workspace.lsp

import fleet.common.document.DocumentEntity

/**
 * The URI under which the language server knows this document.
 */
val DocumentEntity.uri: String
  get() = uri()
