/*
 * Request parameters for reloading an index: the deleted documents plus the directory that holds
 * the symbols.
 */
package fleet.cpp.workspace

import org.eclipse.lsp4j.TextDocumentIdentifier

data class ReloadIndexParams(
  val deletedPaths: List<TextDocumentIdentifier>,
  val symbolsDirPath: TextDocumentIdentifier
)
