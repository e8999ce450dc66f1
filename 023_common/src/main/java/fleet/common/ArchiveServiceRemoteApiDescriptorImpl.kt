/*
 * Describes ArchiveService for RPC by method name. getSignature gives the serialized parameter and
 * result kinds, call dispatches a request to a real implementation, and clientStub builds the
 * caller-side proxy. Only "extract" is known; any other name makes both lookups throw
 * IllegalStateException.
 */
package fleet.common

import fleet.api.ExtractResult
import fleet.api.ExtractionMode
import fleet.api.ProtocolPath
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature

public object ArchiveServiceRemoteApiDescriptorImpl : RemoteApiDescriptor<ArchiveService> {
  public override fun getSignature(methodName: String): RpcSignature {
    if (methodName == "extract") {
      // The parameter order here matches the args indices in call and the order the client stub
      // packs them.
      return RpcSignature("extract", arrayOf(ParameterDescriptor("source", RemoteKind.Data(ProtocolPath.serializer())), ParameterDescriptor("targetDirectory", RemoteKind.Data(ProtocolPath.serializer())), ParameterDescriptor("extractionMode", RemoteKind.Data(ExtractionMode.serializer()))), RemoteKind.Flow(RemoteKind.Data(ExtractResult.serializer()), false))
    }
    error("fleet.common.ArchiveService does not have method ${methodName}")
  }

  public override suspend fun call(
    impl: ArchiveService,
    methodName: String,
    args: Array<Any?>,
  ): Any? {
    if (methodName == "extract") {
      // Arguments are cast by position, so a wrongly typed or too short args array throws
      // ClassCastException or ArrayIndexOutOfBoundsException.
      return impl.extract((args[0] as ProtocolPath), (args[1] as ProtocolPath), (args[2] as ExtractionMode))
    }
    error("fleet.common.ArchiveService does not have method ${methodName}")
  }

  public override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): ArchiveService = ArchiveServiceClientStub(proxy)

  public override val apiFqn: String
    get() = "fleet.common.ArchiveService"
}
