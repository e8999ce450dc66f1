package fleet.mercury.protocol

import fleet.api.topology.ApiKey
import fleet.rpc.RemoteApi
import fleet.rpc.RemoteApiDescriptor
import kotlinx.serialization.builtins.serializer

/**
 * The key of api [A], built from its descriptor object `<A>RemoteApiDescriptorImpl`, with a Unit model.
 */
@Suppress("UNCHECKED_CAST")
inline fun <reified A : RemoteApi<*>> rpcApiKey(): ApiKey<A> {
  val descriptor = Class.forName(A::class.java.name + "RemoteApiDescriptorImpl").getField("INSTANCE").get(null) as RemoteApiDescriptor<A>
  return ApiKey.build(remoteApiDescriptor = descriptor, metaSerializer = Unit.serializer())
}
