/*
 * Answers documentation requests by sending an LSP hover request for the given position and
 * rendering the returned contents to a string.
 */
package fleet.workspace.lsp

import andel.text.textLines
import fleet.api.SourcePosition
import fleet.protocol.code.documentation.DocumentationApi
import org.eclipse.lsp4j.HoverParams
import org.eclipse.lsp4j.TextDocumentIdentifier

class LspDocumentationApi(
  private val lspClient: LspLanguageClient,
) : DocumentationApi {
  override suspend fun getDocumentation(location: SourcePosition): String? {
    // A missing document yields an empty string, whereas a server without hover support yields
    // null.
    val docHandle = lspClient.lookupApplicableDocument(location) ?: return ""

    val serverCapabilities = lspClient.serverCapabilities
    if (serverCapabilities?.hoverProvider == null) {
      logger.debug { "Documentation will not be fetched because hover server capability is disabled" }
      return null
    }

    // The document offset is turned into a line and column position on the current text.
    val position = docHandle.text.view().textLines().offsetToColumnPosition(location.offset)
    val uri = docHandle.uri()
    val lspRequest = lspClient.newRequest()

    val message = lspRequest.hover(HoverParams(TextDocumentIdentifier(uri), position.toLsp()))

    return message?.contents?.get().renderDocumentation()
  }
}
