/*
 * Turns a formatting request into an LSP formatting or rangeFormatting call and converts the
 * returned text edits into a single Operation tagged with the document timestamp. Indentation
 * settings are resolved per call. A per-document entry guarded by a mutex comes first, then the
 * volatile fallback's media-type entry, then its generic settings. setGlobalSettings replaces the
 * fallback, while setFileSpecificSettings and cleanAllFileSpecificSettings change the per-document
 * map. canFormat only checks server capabilities.
 */
package fleet.workspace.lsp

import andel.operation.Operation
import andel.operation.plus
import andel.text.TextRange
import andel.text.replaceOperation
import andel.text.textLines
import fleet.api.FileDescriptor
import fleet.api.workspace.document.VersionedOperation
import fleet.common.document.mediaType
import fleet.common.document.timestamp
import fleet.common.document.validate
import fleet.protocol.code.formatter.ExternalFormattingTool
import fleet.protocol.code.formatter.FormatterApi
import fleet.protocol.code.formatter.FormattingFallbackSettings
import fleet.protocol.code.formatter.FormattingSettings
import fleet.util.UID
import fleet.util.logging.KLoggers
import fleet.workspace.lsp.api.LspFormatterMiddleware
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.eclipse.lsp4j.DocumentFormattingParams
import org.eclipse.lsp4j.DocumentRangeFormattingParams
import org.eclipse.lsp4j.FormattingOptions
import org.eclipse.lsp4j.Range
import org.eclipse.lsp4j.TextDocumentIdentifier
import kotlin.jvm.Volatile

class LspFormatterApi(
  private val lspClient: LspLanguageClient,
  private val lspFormatterMiddleware: LspFormatterMiddleware,
) : FormatterApi {

  /**
   * Volatile so that a replacement written by setGlobalSettings is visible to reformatDocument
   * without taking a lock; the default is four-space indentation with spaces.
   */
  @Volatile
  private var formattingFallbackSettings: FormattingFallbackSettings = FormattingFallbackSettings(
    genericSettings = FormattingSettings(
      indentSize = 4,
      useSpaces = true
    ),
    mediaTypeSettings = emptyMap()
  )

  /**
   * Per-document overrides keyed by document UID; every read and write here happens inside
   * documentSpecificSettingsMutex.
   */
  private val documentSpecificSettings: MutableMap<UID, FormattingSettings> = mutableMapOf()
  private val documentSpecificSettingsMutex: Mutex = Mutex()

  override suspend fun reformatDocument(fileDescriptor: FileDescriptor, locations: List<TextRange>, externalFormattingTools: List<ExternalFormattingTool>): VersionedOperation? {
    // Returns null when the file has no applicable document or the client keeps no state for it.
    val document = lspClient.lookupApplicableDocument(fileDescriptor) ?: return null
    val documentState = lspClient.documentState(document.uid) ?: return null
    val documentTimestamp = documentState.documentTimestamp
    val text = document.text
    val uri = document.uri()
    // For example, with no per-document entry and no entry for the document's media type, the
    // generic default of indent 4 with spaces is sent.
    val formattingSettings = documentSpecificSettingsMutex.withLock { documentSpecificSettings[document.uid] }
                             ?: formattingFallbackSettings.mediaTypeSettings[document.mediaType]
                             ?: formattingFallbackSettings.genericSettings
    val formattingOptions = FormattingOptions(
      formattingSettings.indentSize, formattingSettings.useSpaces
    )
    // Returned edit ranges are mapped onto this document's current text, so the request is skipped
    // when the client's recorded timestamp differs from the document's.
    if (documentTimestamp != document.timestamp) {
      if (logger.isDebugEnabled) {
        logger.debug("Formatting will not be performed because the timestamp of the document is different from the last timestamp known to the LSP client")
      }
      return null
    }
    // Range formatting is chosen only when the config supports it and at least one location is
    // given; only the first location is sent.
    val formattingEdits = if (lspClient.config.supportsRangeFormatting() && locations.isNotEmpty()) {
      // Offsets are converted to line/column positions, which toLsp then turns into LSP positions.
      val start = text.view().textLines().offsetToColumnPosition(locations[0].start)
      val end = text.view().textLines().offsetToColumnPosition(locations[0].end)

      lspClient.newRequest()
        .rangeFormatting(DocumentRangeFormattingParams(
          TextDocumentIdentifier(uri), formattingOptions, Range(start.toLsp(), end.toLsp())
        ))
    } else {
      // Whole-document formatting also passes a closure built from the formatter middleware.
      lspClient.newRequest()
        .formatting(DocumentFormattingParams(
          TextDocumentIdentifier(uri), formattingOptions
        ), LspFormatterApiReformatDocumentEditsClosure(lspFormatterMiddleware))
    }
    // Each edit's LSP range is mapped back to offsets in the same text; an edit whose start or end
    // cannot be mapped is dropped.
    val operation = formattingEdits?.mapNotNull { edit ->
      val newText = edit.newText
      val offsetStart = edit.range.start.toOffset(text)
      val offsetEnd = edit.range.end.toOffset(text)
      if (offsetStart != null && offsetEnd != null) {
        text.view().replaceOperation(offsetStart.toInt(), offsetEnd.toInt(), newText, false)
      }
      else null
    }
    validate(fileDescriptor)
    // Carries the timestamp read before the request; the per-edit operations are combined with
    // plus into one Operation, and no edits or a null response give Operation.empty().
    return VersionedOperation(
      documentTimestamp,
      if (operation.isNullOrEmpty()) Operation.empty() else operation.reduce { acc, op -> acc + op }
    )
  }

  /**
   * Delegates to reformatDocument with no external formatting tools.
   */
  @Deprecated("Use `formatDocument` overload with tools")
  override suspend fun formatDocument(fileDescriptor: FileDescriptor, locations: List<TextRange>): VersionedOperation? =
    reformatDocument(fileDescriptor, locations, emptyList())

  override suspend fun setGlobalSettings(formattingFallbackSettings: FormattingFallbackSettings) {
    this.formattingFallbackSettings = formattingFallbackSettings
  }

  override suspend fun setFileSpecificSettings(documentUID: UID, settings: FormattingSettings?) {
    documentSpecificSettingsMutex.withLock {
      // Updated under the same mutex that reformatDocument reads under.
      documentSpecificSettings.compute(documentUID, LspFormatterApiSetFileSpecificSettingsClosure2x1(settings))
    }
  }

  /**
   * After clearing, every document falls back to the media-type or generic settings.
   */
  override suspend fun cleanAllFileSpecificSettings() {
    documentSpecificSettingsMutex.withLock {
      documentSpecificSettings.clear()
    }
  }

  /**
   * Import optimization is not offered through LSP here; always returns null.
   */
  override suspend fun optimizeImports(fileDescriptor: FileDescriptor): VersionedOperation? {
    return null
  }

  /**
   * True if the server advertises range or whole-document formatting; the file descriptor is not
   * consulted.
   */
  override suspend fun canFormat(fileDescriptor: FileDescriptor): Boolean {
    if (lspClient.serverCapabilities?.documentRangeFormattingProvider == null &&
         lspClient.serverCapabilities?.documentFormattingProvider == null) {
      if (logger.isDebugEnabled) {
        logger.debug("Formatting will not be performed because documentRangeFormattingProvider and documentFormattingProvider server capabilities are disabled")
      }
      return false
    }
    return true
  }
}

private val formatterApiLogger = KLoggers.logger(LspFormatterApi::class)
