package fleet.protocol.code.formatter

import andel.text.TextRange
import fleet.api.FileDescriptor
import fleet.api.workspace.document.VersionedOperation
import fleet.util.UID

/** Forwards each call to [proxy] as its method name and its arguments in declaration order. */
class FormatterApiClientStub(val proxy: suspend (methodName: String, args: Array<Any?>) -> Any?) : FormatterApi {
  @Deprecated("Use `formatDocument` overload with tools")
  override suspend fun formatDocument(fileDescriptor: FileDescriptor, locations: List<TextRange>): VersionedOperation? =
    proxy("formatDocument", arrayOf(fileDescriptor, locations)) as VersionedOperation?

  override suspend fun reformatDocument(fileDescriptor: FileDescriptor, locations: List<TextRange>,
                                        externalFormattingTools: List<ExternalFormattingTool>): VersionedOperation? =
    proxy("reformatDocument", arrayOf(fileDescriptor, locations, externalFormattingTools)) as VersionedOperation?

  override suspend fun optimizeImports(fileDescriptor: FileDescriptor): VersionedOperation? =
    proxy("optimizeImports", arrayOf(fileDescriptor)) as VersionedOperation?

  override suspend fun canFormat(fileDescriptor: FileDescriptor): Boolean =
    proxy("canFormat", arrayOf(fileDescriptor)) as Boolean

  override suspend fun setGlobalSettings(formattingFallbackSettings: FormattingFallbackSettings) {
    proxy("setGlobalSettings", arrayOf(formattingFallbackSettings))
  }

  override suspend fun setFileSpecificSettings(documentUID: UID, settings: FormattingSettings?) {
    proxy("setFileSpecificSettings", arrayOf(documentUID, settings))
  }

  override suspend fun cleanAllFileSpecificSettings() {
    proxy("cleanAllFileSpecificSettings", arrayOf())
  }
}
