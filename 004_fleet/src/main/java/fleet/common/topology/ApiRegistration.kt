/*
 * Declares the sink a registration step writes to: typed metadata entries through put, and remote
 * API implementations paired with their metadata and its serializer.
 */
package fleet.common.topology

import fleet.rpc.RemoteApi
import fleet.rpc.RemoteApiDescriptor
import kotlinx.serialization.KSerializer

interface ApiRegistration {
  fun <V> put(key: Contract.MetaKey<V>, value: V)

  fun <A : RemoteApi<M>, M : Any> register(
    remoteApiDescriptor: RemoteApiDescriptor<A>, implementation: A, meta: M, metaSerializer: KSerializer<M>,
  )
}
