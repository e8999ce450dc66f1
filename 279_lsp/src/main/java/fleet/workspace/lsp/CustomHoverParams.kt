package fleet.workspace.lsp

import org.eclipse.lsp4j.Position
import org.eclipse.lsp4j.Range
import org.eclipse.lsp4j.TextDocumentIdentifier
import org.eclipse.lsp4j.jsonrpc.messages.Either

/**
 * The parameters of a hover request that asks either about a range (for servers that accept one) or about a position.
 */
class CustomHoverParams(
  val textDocument: TextDocumentIdentifier,
  val position: Either<Range, Position>,
)
