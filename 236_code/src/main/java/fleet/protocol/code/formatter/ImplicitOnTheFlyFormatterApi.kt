package fleet.protocol.code.formatter

import fleet.api.FileDescriptor
import fleet.api.codeinsight.CodeInsightApi
import fleet.api.topology.ApiKey
import fleet.rpc.Rpc
import fleet.rpc.remoteApiDescriptor

/** Formats a document on its own while the user types, without an explicit request. */
@Rpc
interface ImplicitOnTheFlyFormatterApi : CodeInsightApi {
  suspend fun formatDocument(fileDescriptor: FileDescriptor)

  companion object : ApiKey<ImplicitOnTheFlyFormatterApi> by ApiKey(remoteApiDescriptor<ImplicitOnTheFlyFormatterApi>())
}
