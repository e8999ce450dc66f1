package fleet.api.topology

import fleet.rpc.RemoteApi
import fleet.rpc.RemoteApiDescriptor
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer

/** Names a remote api where services are looked up: its descriptor and the serializer of its services' metadata. */
interface ApiKey<A : RemoteApi<*>> {
  val descriptor: Descriptor<A>

  class Descriptor<A : RemoteApi<*>>(val remoteApiDescriptor: RemoteApiDescriptor<A>, val metaSerializer: KSerializer<*>) {
    val fqn: String get() = remoteApiDescriptor.apiFqn
    override fun equals(other: Any?): Boolean = other is Descriptor<*> && other.fqn == fqn
    override fun hashCode(): Int = fqn.hashCode()
    override fun toString(): String = "ApiKey($fqn)"
  }

  companion object {
    /** The generated descriptors name these arguments in several ways; one of each pair is given. */
    fun <A : RemoteApi<*>> build(
      remoteApiDescriptor: RemoteApiDescriptor<A>? = null,
      metaSerializer: KSerializer<*>? = null,
      remoteDescriptor: RemoteApiDescriptor<A>? = null,
      descriptor: RemoteApiDescriptor<A>? = null,
      objectSerializer: KSerializer<*>? = null,
      protocolModelSerializer: KSerializer<*>? = null,
      serializer: KSerializer<*>? = null,
    ): ApiKey<A> {
      val key = Descriptor(remoteApiDescriptor ?: remoteDescriptor ?: descriptor ?: error("ApiKey needs a remote api descriptor"),
                           metaSerializer ?: objectSerializer ?: protocolModelSerializer ?: serializer ?: Unit.serializer())
      return object : ApiKey<A> {
        override val descriptor: Descriptor<A> = key
        override fun equals(other: Any?): Boolean = other is ApiKey<*> && other.descriptor == key
        override fun hashCode(): Int = key.hashCode()
        override fun toString(): String = key.toString()
      }
    }

    /** As [build], with the type of the services' metadata named too. */
    fun <A : RemoteApi<*>, M> build(remoteApiDescriptor: RemoteApiDescriptor<A>, metaSerializer: KSerializer<M>): ApiKey<A> =
      build<A>(remoteApiDescriptor = remoteApiDescriptor, metaSerializer = metaSerializer)
  }
}

/** The key of an api; its services' metadata is written with [metaSerializer] (none by default). */
inline fun <reified A : RemoteApi<*>> ApiKey(
  remoteApiDescriptor: RemoteApiDescriptor<A> = fleet.rpc.remoteApiDescriptor<A>(),
  metaSerializer: KSerializer<*> = Unit.serializer(),
): ApiKey<A> = ApiKey.build(remoteApiDescriptor, metaSerializer)
