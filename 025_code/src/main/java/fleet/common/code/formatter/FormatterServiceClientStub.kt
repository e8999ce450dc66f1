/*
 * Client-side FormatterService that routes every call through one suspend invocationHandler,
 * passing the method name and the arguments in declaration order as an array. Results are cast to
 * each method's return type, so the handler must return a Boolean for canFormat and a
 * VersionedOperation for the three editing calls, or the cast fails. ServiceEntity behaviour is
 * delegated to a DetachedServiceEntity.
 */
package fleet.common.code.formatter
import fleet.protocol.code.formatter.FormattingSettings
import fleet.util.UID

import fleet.common.topology.ServiceEntity
import fleet.common.topology.DetachedServiceEntity
import fleet.protocol.code.formatter.FormatterApi
import andel.text.TextRange
import fleet.api.FileDescriptor
import fleet.api.workspace.document.VersionedOperation
import fleet.protocol.code.formatter.ExternalFormattingTool
import fleet.protocol.code.formatter.FormattingFallbackSettings

class FormatterServiceClientStub(val invocationHandler: suspend (String, args: Array<Any?>) -> Any?) : FormatterService, ServiceEntity<FormatterApi> by DetachedServiceEntity() {
  /**
   * Casting to non-null Boolean means a null reply from the handler fails here instead of reading
   * as false.
   */
  override suspend fun canFormat(fileDescriptor: FileDescriptor): Boolean = invocationHandler("canFormat", arrayOf<Any?>(fileDescriptor)) as Boolean
  override suspend fun formatDocument(fileDescriptor: FileDescriptor, locations: List<TextRange>): VersionedOperation = invocationHandler("formatDocument", arrayOf<Any?>(fileDescriptor, locations)) as VersionedOperation
  override suspend fun optimizeImports(fileDescriptor: FileDescriptor): VersionedOperation = invocationHandler("optimizeImports", arrayOf<Any?>(fileDescriptor)) as VersionedOperation
  override suspend fun reformatDocument(fileDescriptor: FileDescriptor, locations: List<TextRange>, externalFormattingTools: List<ExternalFormattingTool>): VersionedOperation = invocationHandler("reformatDocument", arrayOf<Any?>(fileDescriptor, locations, externalFormattingTools)) as VersionedOperation
  /**
   * For the settings calls, whatever the handler returns is discarded.
   */
  override suspend fun setGlobalSettings(formattingFallbackSettings: FormattingFallbackSettings) {
    invocationHandler("setGlobalSettings", arrayOf<Any?>(formattingFallbackSettings))
  }
  override suspend fun setFileSpecificSettings(documentUID: UID, settings: FormattingSettings?) {
    // A null settings value is forwarded unchanged in the array.
    invocationHandler("setFileSpecificSettings", arrayOf<Any?>(documentUID, settings))
  }
  override suspend fun cleanAllFileSpecificSettings() {
    // No parameters, so the handler receives an empty argument array.
    invocationHandler("cleanAllFileSpecificSettings", arrayOf<Any?>())
  }
}
