/*
 * Declares the RPC formatting interface, whose companion object is its ApiKey. Formatting and
 * import-optimization calls each return a nullable VersionedOperation for a document. Settings can
 * be given globally as a fallback or per document by UID, with null allowed per document. Every
 * per-document entry can be cleared with one call.
 */
package fleet.protocol.code.formatter

import andel.text.TextRange
import fleet.api.FileDescriptor
import fleet.api.codeinsight.CodeInsightApi
import fleet.api.topology.ApiKey
import fleet.api.workspace.document.VersionedOperation
import fleet.rpc.Rpc
import fleet.rpc.remoteApiDescriptor
import fleet.util.UID

@Rpc
interface FormatterApi : CodeInsightApi {
  /**
   * Deprecated: callers should use reformatDocument instead, which also takes a list of external
   * formatting tools.
   */
  @Deprecated("Use `formatDocument` overload with tools")
  suspend fun formatDocument(fileDescriptor: FileDescriptor, locations: List<TextRange>): VersionedOperation?

  suspend fun reformatDocument(fileDescriptor: FileDescriptor, locations: List<TextRange>, externalFormattingTools: List<ExternalFormattingTool>): VersionedOperation?

  suspend fun optimizeImports(fileDescriptor: FileDescriptor): VersionedOperation?

  suspend fun canFormat(fileDescriptor: FileDescriptor): Boolean

  suspend fun setGlobalSettings(formattingFallbackSettings: FormattingFallbackSettings)

  suspend fun setFileSpecificSettings(documentUID: UID, settings: FormattingSettings?)

  suspend fun cleanAllFileSpecificSettings()

  companion object : ApiKey<FormatterApi> by ApiKey(remoteApiDescriptor<FormatterApi>())
}
