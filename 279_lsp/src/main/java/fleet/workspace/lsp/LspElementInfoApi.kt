/*
 * Answers an expression-type query by sending an LSP hover request and rendering the reply as one
 * type string. The middleware decides whether the request carries the whole selection or only its
 * start position. The client supplies the document, the server capabilities and the request
 * channel. No matching document, no hover capability or a reply that isn't a Hover each yield an
 * empty flow.
 */
package fleet.workspace.lsp

import andel.text.textLines

import fleet.api.Location
import fleet.api.SourceRange
import fleet.protocol.code.elementInfo.ElementInfoApi
import fleet.protocol.code.elementInfo.ExpressionTypeInfo
import fleet.util.logging.logger
import fleet.workspace.lsp.api.LspElementInfoMiddleware

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flowOf

import org.eclipse.lsp4j.Hover
import org.eclipse.lsp4j.MarkupContent
import org.eclipse.lsp4j.MarkupKind
import org.eclipse.lsp4j.Position
import org.eclipse.lsp4j.Range
import org.eclipse.lsp4j.TextDocumentIdentifier
import org.eclipse.lsp4j.jsonrpc.messages.Either

internal class LspElementInfoApi(private val lspClient: LspLanguageClient,
                                 private val lspElementInfoMiddleware: LspElementInfoMiddleware) : ElementInfoApi {

  override suspend fun getExpressionTypes(location: SourceRange): Flow<ExpressionTypeInfo> {
    val document = lspClient.lookupApplicableDocument(location as Location) ?: return emptyFlow()
    val serverCapabilities = lspClient.getServerCapabilities()
    if (serverCapabilities?.hoverProvider == null) {
      elementInfoApiLogger.debug { "Element info will not be fetched because hover server capability is disabled" }
      return emptyFlow()
    }
    val text = document.text
    val selection = location.range

    // A Range is sent only when the middleware says the server accepts range hovers; otherwise the
    // selection's start offset becomes a line/column Position.
    val either = if (lspElementInfoMiddleware.supportsRangeHoverRequest()) {
      val lspRange = selection.toLsp(text)
      Either.forLeft<Range, Position>(lspRange)
    }
    else {
      val position = text.view().textLines().offsetToColumnPosition(selection.start)
      val lspPositionFromModel = position.toLsp()
      Either.forRight<Range, Position>(lspPositionFromModel)
    }
    val uri = document.uri()
    val hover = lspClient.newRequest().sendAsync("hover") {
      getRemoteEndpoint().request("textDocument/hover", CustomHoverParams(TextDocumentIdentifier(uri), either))
    } as? Hover ?: return emptyFlow()

    val contents = hover.contents
    // List contents are joined into one Markdown text, with a blank line between parts, and each
    // language-tagged part is wrapped in a fenced code block.
    val markup = if (contents.isRight) contents.right else MarkupContent(MarkupKind.MARKDOWN, contents.left.joinToString("\n\n") { part ->
      if (part.isLeft) part.left else "```${part.right.language}\n${part.right.value}\n```"
    })
    // Rendering runs on the IO dispatcher and is interrupted if the coroutine is cancelled.
    val typeRaw = runInterruptible(Dispatchers.IO) {
      MarkupRenderer.render(markup)
    }
    // One result is emitted, tied to the caller's selection rather than to any range in the
    // server's reply.
    return flowOf(ExpressionTypeInfo(range = selection, typeRaw = typeRaw))
  }
}

private val elementInfoApiLogger = logger<LspElementInfoApi>()
