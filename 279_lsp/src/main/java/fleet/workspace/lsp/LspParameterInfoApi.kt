/*
 * Answers parameter-info queries by sending an LSP signatureHelp request for the caret's document
 * and mapping each returned signature to a result that highlights the active parameter. An empty
 * list comes back when no applicable document is found, when the server lacks
 * signatureHelpProvider, or when the response is null. Updated queries ignore the previous
 * position and repeat the full lookup.
 */
package fleet.workspace.lsp

import andel.text.TextRange
import andel.text.textLines
import fleet.api.SourcePosition
import fleet.protocol.code.parameterInfo.ParameterInfoApi
import fleet.protocol.code.parameterInfo.ParameterInfoResult
import org.eclipse.lsp4j.Position
import org.eclipse.lsp4j.SignatureHelpParams
import org.eclipse.lsp4j.TextDocumentIdentifier
import org.eclipse.lsp4j.jsonrpc.messages.Tuple

class LspParameterInfoApi(private val lspClient: LspLanguageClient) : ParameterInfoApi {
  override suspend fun getParameterInfo(position: SourcePosition): List<ParameterInfoResult> {
    val document = lspClient.lookupApplicableDocument(position) ?: return emptyList()

    val capabilities = lspClient.getServerCapabilities()
    if (capabilities?.signatureHelpProvider == null) {
      logger.debug { "Parameter info will not be fetched because signatureHelpProvider server capability is disabled" }
      return emptyList()
    }

    // LSP positions are line and column pairs, so the caret's flat offset is converted against the
    // document's current text.
    val lineColumnPosition = document.text.view().textLines().offsetToColumnPosition(position.offset)
    val uri = document.uri()

    val result = lspClient.newRequest().signatureHelp(
      SignatureHelpParams(
        TextDocumentIdentifier(uri),
        Position(lineColumnPosition.line.toInt(), lineColumnPosition.column.toInt()),
      )
    ) ?: return emptyList()

    return result.signatures.map {
      // A null activeParameter becomes -1, so getOrNull yields null. A plain string label has no
      // right side, so that case also leaves nothing to highlight.
      val currentParameterLabel = it.parameters?.getOrNull(result.activeParameter ?: -1)?.label?.right

      val highlightingRange =
        when (currentParameterLabel) {
          is Tuple.Two<*, *> -> {
            // The pair holds offsets into the signature label: for "f(a, b)" the pair (2, 3) marks
            // "a".
            TextRange(
              start = (currentParameterLabel.first as Number).toInt().toLong(),
              end = (currentParameterLabel.second as Number).toInt().toLong(),
            )
          }

          else -> TextRange(-1, -1)
        }

      // A null signature label is replaced by a fixed placeholder string.
      ParameterInfoResult(it.label ?: "<PARAMETER INFO FAILED>", highlightingRange, true, false)
    }
  }

  override suspend fun getUpdatedParameterInfo(position: SourcePosition, previousPosition: SourcePosition): List<ParameterInfoResult> {
    return getParameterInfo(position)
  }
}
