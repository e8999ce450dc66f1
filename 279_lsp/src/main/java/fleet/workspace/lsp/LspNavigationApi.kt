/*
 * Answers editor navigation queries (go to definition, go to type definition, reference range and
 * find usages) by forwarding them to a language server over LSP and converting its replies into
 * editor types. Each query first maps the origin's character offset to a line/column position in
 * the document. It then builds an LSP request from the document's URI and that position, skipping
 * the request when the server's capabilities lack the matching provider. The two definition
 * lookups share navigationRequest, which keeps only the first returned location. Find usages sends
 * definition and references requests together and returns the references as a single usage chunk.
 */
package fleet.workspace.lsp

import andel.editor.substring
import andel.text.LineColumnPosition
import andel.text.line
import andel.text.textLine
import andel.text.textLines
import fleet.api.Location
import fleet.api.SourcePosition
import fleet.api.codeinsight.UsagesTargetPresentation
import fleet.api.navigationRange
import fleet.common.document.documentFileEntity
import fleet.protocol.code.navigation.FindUsagesResult
import fleet.protocol.code.navigation.NavigationApi
import fleet.protocol.code.navigation.NavigationReference
import fleet.protocol.code.navigation.SymbolDefinition
import fleet.protocol.code.navigation.Usage
import fleet.protocol.code.navigation.UsageChunk
import fleet.rpc.core.RpcFlow
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flowOf
import org.eclipse.lsp4j.DefinitionParams
import org.eclipse.lsp4j.LocationLink
import org.eclipse.lsp4j.Position
import org.eclipse.lsp4j.ReferenceContext
import org.eclipse.lsp4j.ReferenceParams
import org.eclipse.lsp4j.TextDocumentIdentifier
import org.eclipse.lsp4j.TypeDefinitionParams
import org.eclipse.lsp4j.jsonrpc.messages.Either

class LspNavigationApi(private val lspClient: LspLanguageClient) : NavigationApi {

  override suspend fun findDefinition(origin: SourcePosition): Flow<SymbolDefinition> {
    logger.trace { "findDefinition(origin:$origin)" }
    // A null provider, whether the capabilities object or the field is null, yields an empty flow
    // and no request is sent.
    val definitionProvider = lspClient.serverCapabilities?.definitionProvider
    if (definitionProvider == null) {
      logger.debug { "Definition will not be fetched because definitionProvider server capability is disabled" }
      return emptyFlow()
    }
    return navigationRequest(origin) { uri, position ->
      lspClient.newRequest().definition(DefinitionParams(TextDocumentIdentifier(uri),
                                                         Position(position.line.toInt(), position.column.toInt())))
    }
  }

  override suspend fun findTypeDefinition(origin: SourcePosition): Flow<SymbolDefinition> {
    logger.trace { "findTypeDefinition(origin:$origin)" }
    val typeDefinitionProvider = lspClient.serverCapabilities?.typeDefinitionProvider
    if (typeDefinitionProvider == null) {
      logger.debug { "Type Definition will not be fetched because typeDefinitionProvider server capability is disabled" }
      return emptyFlow()
    }
    return navigationRequest(origin) { uri, position ->
      return@navigationRequest lspClient.newRequest()
        .typeDefinition(TypeDefinitionParams(TextDocumentIdentifier(uri),
                                             Position(position.line.toInt(), position.column.toInt())))
    }
  }

  /**
   * Returns the span of the symbol under the cursor as the server reports it in the first
   * LocationLink's originSelectionRange. A Location-list reply (left side), a missing origin range
   * or a range that cannot be mapped into the document text all yield null.
   */
  override suspend fun findReference(origin: SourcePosition): NavigationReference? {
    val document = lspClient.lookupApplicableDocument(origin) ?: return null
    // offsetToColumnPosition turns the flat character offset into a line/column pair, and toLsp
    // wraps that pair as a protocol Position.
    val position = document.text.view().textLines().offsetToColumnPosition(origin.offset).toLsp()
    val uri = uri(document)
    val textDocument = TextDocumentIdentifier(uri)
    // The capability value is only tested for null here; the request below is skipped when it is
    // absent.
    lspClient.serverCapabilities?.definitionProvider ?: return null
    val definition = lspClient.newRequest().definition(DefinitionParams(textDocument, position)) ?: return null
    val definitionLink = definition.right?.firstOrNull() ?: return null
    val originSelectionRange = definitionLink.originSelectionRange ?: return null
    val textRange = originSelectionRange.toTextRange(document.text) ?: return null
    return NavigationReference(textRange.start, textRange.end)
  }

  override suspend fun findUsages(
    origin: SourcePosition,
    @Suppress("UNUSED_PARAMETER") scope: NavigationApi.Scope,
  ): FindUsagesResult {
    val documentFile = origin.findDocumentFile()
    val document = documentFile?.document
    // A position outside any known document file gets an empty result rather than an error.
    if (documentFile == null || document == null) return FindUsagesResult(listOf(), mapOf(), RpcFlow.empty())
    val referencesProvider = lspClient.serverCapabilities?.referencesProvider
    if (referencesProvider == null) {
      logger.debug { "Usages will not be fetched because referencesProvider server capability is disabled" }
      return FindUsagesResult(listOf(), mapOf(), RpcFlow.empty())
    }

    // The host id scopes how every returned URI is resolved back to a file, both for usages and
    // for the definition location.
    val hostId = documentFile.fileAddress.hostId
    val position = document.text.view().textLines().offsetToColumnPosition(origin.offset)
    val uri = uri(document)
    // definition and references are requested concurrently
    val (definition, references) = coroutineScope {
      val textDocument = TextDocumentIdentifier(uri)
      val definition = async {
        lspClient.newRequest().definition(DefinitionParams(textDocument, position.toLsp()))
      }
      val references = async {
        // ReferenceContext(true) asks the server to include the declaration itself among the
        // references, which the first-reference rule below depends on.
        lspClient.newRequest().references(ReferenceParams(textDocument, position.toLsp(), ReferenceContext(true)))
      }
      definition.await() to references.await()
    }

    // A null references reply is treated as no usages.
    val results = references ?: listOf()
    // Takes the first reference as the declaration, because the request below passes
    // includeDeclaration = true; its targetRange text becomes the display name.
    val declarationText = results.firstOrNull().toSourceIntervalLocationAndWholeText(hostId)?.let { (range, text) ->
      text.substring(range.targetRange)
    }

    // References whose files cannot be resolved for this host are dropped from the usage list.
    val usages = results.mapNotNull { location ->
      val (range, sourceText) = location.toSourceIntervalLocationAndWholeText(hostId) ?: return@mapNotNull null
      // The preview is the whole line where the reference starts, read from the resolved file's
      // text; lineStartOffset records where that line begins so the client can place the usage
      // range inside the preview.
      val targetLine = with(sourceText.view()) { this.textLine(location.range.start.line.line) }
      Usage(
        range,
        line = location.range.start.line.toLong(),
        null,
        linePreview = targetLine.text(targetLine.fromChar, targetLine.toChar).toString(),
        lineStartOffset = targetLine.fromChar,
        null,
        null,
      )
    }

    // Only the first entry of a Location-list definition reply is used; a LocationLink reply
    // (right side) or an empty reply gives Location.Unknown.
    val defLoc = definition?.left?.firstOrNull()?.toSourceLocation(documentFile.fileAddress.hostId) ?: Location.Unknown
    // The declaration is labeled "<unnamed>" when there are no references or the first one cannot
    // be resolved.
    return FindUsagesResult(listOf(UsagesTargetPresentation(declarationText ?: "<unnamed>", null, defLoc)),
                            mapOf(),
                            RpcFlow.of(UsageChunk(usages)))
  }

  /**
   * Runs a definition-style request that the caller builds from the URI and line/column position,
   * then turns the first result, Location or LocationLink target, into at most one
   * SymbolDefinition.
   */
  private suspend fun navigationRequest(
    origin: SourcePosition,
    request: suspend (String, LineColumnPosition) -> Either<List<org.eclipse.lsp4j.Location>, List<LocationLink>>?,
  ): Flow<SymbolDefinition> {
    val document = lspClient.lookupApplicableDocument(origin) ?: return emptyFlow()
    val position = document.text.view().textLines().offsetToColumnPosition(origin.offset)
    val uri = uri(document)
    // A null reply from the request, like an empty list, ends in an empty flow.
    val navigationResult = request(uri, position)
    // todo: something later, for now pick just first element if given
    val location = navigationResult?.left?.firstOrNull() ?: navigationResult?.right?.firstOrNull()?.let { locationLink ->
      org.eclipse.lsp4j.Location(locationLink.targetUri, locationLink.targetRange)
    }
    // TODO resolve top fileAddress instead (siblings)
    val fileAddress = document.documentFileEntity?.fileAddress
    // If the target location cannot be resolved to a source location, nothing is emitted.
    val sourceLocation = location.toSourceLocation(fileAddress?.hostId) ?: return emptyFlow()
    // ignore if within origin's navigation range (careful, name could be used in definition, e.g. recursive funs)
    return if (navigationRange(sourceLocation).run { first <= origin.offset && origin.offset <= second }) {
      emptyFlow()
    }
    else flowOf(SymbolDefinition(sourceLocation))
  }
}
