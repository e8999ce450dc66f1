/*
 * Answers type-hierarchy queries by turning editor offsets into language-server requests. Super
 * symbols are never looked up. Sub symbols come from the server's implementation request, and each
 * returned location becomes a definition with a preview. A separate references request supplies
 * the single target label sent with them. Both paths first find the document for the position and
 * check the matching server capability, returning empty results when either is missing.
 */
package fleet.workspace.lsp

import andel.editor.substring
import andel.text.textLines
import fleet.api.Location
import fleet.api.SourcePosition
import fleet.api.codeinsight.UsagesTargetPresentation
import fleet.common.document.documentFileEntity
import fleet.protocol.code.navigation.FindSymbolDefinitionResult
import fleet.protocol.code.navigation.SymbolDeclarationChunk
import fleet.protocol.code.navigation.SymbolDefinition
import fleet.protocol.code.navigation.TypeHierarchyApi
import fleet.rpc.core.RpcFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import org.eclipse.lsp4j.ImplementationParams
import org.eclipse.lsp4j.Position
import org.eclipse.lsp4j.ReferenceContext
import org.eclipse.lsp4j.ReferenceParams
import org.eclipse.lsp4j.TextDocumentIdentifier

class LspTypeHierarchyApi(private val lspClient: LspLanguageClient) : TypeHierarchyApi {
    override suspend fun getSuperSymbols(elementPosition: SourcePosition): Flow<SymbolDefinition> {
        // Always empty, so callers see no supertypes whatever the position or server.
        return emptyFlow()
    }

    override suspend fun getSubSymbols(elementPosition: SourcePosition): FindSymbolDefinitionResult {
        // With no applicable document, the result is an empty target list and an empty flow rather
        // than an error.
        val document = lspClient.lookupApplicableDocument(elementPosition) ?: return FindSymbolDefinitionResult(listOf(), RpcFlow.empty())
        if (lspClient.serverCapabilities?.implementationProvider == null) {
            logger.debug { "Sub symbols will not be fetched because implementationProvider server capability is disabled" }
            return FindSymbolDefinitionResult(listOf(), RpcFlow.empty())
        }
        val hostId = document.documentFileEntity?.fileAddress!!.hostId
        // The server expects line and column positions, so the flat offset is converted before the
        // request.
        val position = document.text.view().textLines().offsetToColumnPosition(elementPosition.offset)
        val uri = document.uri()
        val result = lspClient.newRequest().implementation(
            ImplementationParams(
                TextDocumentIdentifier(uri),
                Position(position.line.toInt(), position.column.toInt())
            )
        )
        // Issues a second server request, for references, after the implementation call; its label
        // travels alongside the definitions.
        val targets = getTargetsByElementPosition(elementPosition)
        return FindSymbolDefinitionResult(
            targets,
            RpcFlow.of(
                SymbolDeclarationChunk(
                    (result?.left ?: emptyList()).mapNotNull { location ->
                        location.toSourceLocationAndPreview(hostId)?.let {
                            SymbolDefinition(it.first, SymbolDefinition.Presentation(null, it.second))
                        }
                    }
                )
            )
        )
    }

    private suspend fun getTargetsByElementPosition(elementPosition: SourcePosition): List<UsagesTargetPresentation> {
        val document = lspClient.lookupApplicableDocument(elementPosition) ?: return listOf()
        if (lspClient.serverCapabilities?.referencesProvider == null) {
            logger.debug { "Targets will not be fetched because referencesProvider server capability is disabled" }
            return listOf()
        }
        val hostId = document.documentFileEntity?.fileAddress!!.hostId
        val position = document.text.view().textLines().offsetToColumnPosition(elementPosition.offset)
        val uri = document.uri()
        // Passing true asks the server to include the declaration itself among the returned
        // references.
        val referenceContext = ReferenceContext(true)
        val result = lspClient.newRequest().references(
            ReferenceParams(
                TextDocumentIdentifier(uri),
                Position(position.line.toInt(), position.column.toInt()),
                referenceContext
            )
        )
        val res = result ?: emptyList()
        // The label is the text under the last returned location's target range, so a range
        // covering "Foo" yields "Foo"; with no references or a failed conversion it falls back to
        // "<unnamed>".
        val declaration = res.lastOrNull().toSourceIntervalLocationAndWholeText(hostId)?.let { (sil, text) ->
            text.substring(sil.targetRange)
        } ?: "<unnamed>"
        return listOf(UsagesTargetPresentation(declaration, null, Location.Unknown))
    }
}
