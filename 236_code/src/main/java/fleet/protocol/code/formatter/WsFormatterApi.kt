/*
 * Declares an RPC interface keyed by its companion ApiKey. Unlike the code-insight APIs, it
 * extends RemoteApi<Unit>. It formats a whole file or given source ranges with the tool named by
 * ID, returning a nullable WsFormattingResult.
 */
package fleet.protocol.code.formatter

import fleet.api.FileDescriptor
import fleet.api.SourceRange
import fleet.api.topology.ApiKey
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import fleet.rpc.remoteApiDescriptor

@Rpc
interface WsFormatterApi : RemoteApi<Unit> {
  suspend fun formatFileWithTool(formatterID: String, fileDescriptor: FileDescriptor): WsFormattingResult?

  suspend fun formatRangesWithTool(formatterID: String, fileDescriptor: FileDescriptor, locations: List<SourceRange>): WsFormattingResult?

  companion object : ApiKey<WsFormatterApi> by ApiKey(remoteApiDescriptor<WsFormatterApi>())
}
