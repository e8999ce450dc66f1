/*
 * Answers parameter-info requests by asking the language server for signature help at the given
 * position. The text offset is converted to the line and column that the LSP request needs. Each
 * returned signature becomes a result whose highlight range marks the active parameter. Updated
 * requests simply repeat the full lookup.
 */
package fleet.workspace.lsp

import andel.text.TextRange
import andel.text.textLines

import fleet.api.Location
import fleet.api.SourcePosition
import fleet.protocol.code.parameterInfo.ParameterInfoApi
import fleet.protocol.code.parameterInfo.ParameterInfoResult

import org.eclipse.lsp4j.Position
import org.eclipse.lsp4j.SignatureHelpParams
import org.eclipse.lsp4j.TextDocumentIdentifier

class LspParameterInfoApi(private val lspClient: LspLanguageClient) : ParameterInfoApi {
  override suspend fun getParameterInfo(position: SourcePosition): List<ParameterInfoResult> {
    val document = lspClient.lookupApplicableDocument(position as Location) ?: return emptyList()
    val serverCapabilities = lspClient.getServerCapabilities()
    if (serverCapabilities?.signatureHelpProvider == null) {
      logger.debug {
        "Parameter info will not be fetched because signatureHelpProvider server capability is disabled"
      }
      return emptyList()
    }
    val location = document.text.view().textLines().offsetToColumnPosition(position.offset)
    val uri = document.uri()
    val request = lspClient.newRequest()
    val signatureHelp = request.signatureHelp(
      SignatureHelpParams(
        TextDocumentIdentifier(uri),
        Position(location.line.toInt(), location.column.toInt())
      )
    ) ?: return emptyList()

    return signatureHelp.signatures.mapNotNull { signature ->
      val currentLabel = signature.parameters?.getOrNull(signatureHelp.activeParameter)?.label?.right
      val highlightingRange = if (currentLabel != null)
        TextRange(currentLabel.first.toLong(), currentLabel.second.toLong()) else TextRange(-1, -1)
      // Signatures without a label are dropped from the results.
      signature.label?.let { ParameterInfoResult(it, highlightingRange, true, false) }
    }
  }

  override suspend fun getUpdatedParameterInfo(position: SourcePosition, previousPosition: SourcePosition): List<ParameterInfoResult> {
    return getParameterInfo(position)
  }
}
