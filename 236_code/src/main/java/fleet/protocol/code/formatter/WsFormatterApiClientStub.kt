package fleet.protocol.code.formatter

import fleet.api.FileDescriptor
import fleet.api.SourceRange

/** Forwards each call to [proxy] as its method name and its arguments in declaration order. */
class WsFormatterApiClientStub(val proxy: suspend (methodName: String, args: Array<Any?>) -> Any?) : WsFormatterApi {
  override suspend fun formatFileWithTool(formatterID: String, fileDescriptor: FileDescriptor): WsFormattingResult? =
    proxy("formatFileWithTool", arrayOf(formatterID, fileDescriptor)) as WsFormattingResult?

  override suspend fun formatRangesWithTool(formatterID: String, fileDescriptor: FileDescriptor,
                                            locations: List<SourceRange>): WsFormattingResult? =
    proxy("formatRangesWithTool", arrayOf(formatterID, fileDescriptor, locations)) as WsFormattingResult?
}
