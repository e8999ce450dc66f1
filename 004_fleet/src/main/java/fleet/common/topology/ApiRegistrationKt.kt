/*
 * Shorthand overloads over ApiRegistration.register that fill in the metadata arguments. Unit-meta
 * APIs get Unit and its serializer, and keyed forms take the descriptor and serializer from the
 * ApiKey. The context form lets a key register itself wherever an ApiRegistration is in scope,
 * routing through the key overload.
 */
@file:JvmName("ApiRegistrationKt")

package fleet.common.topology

import fleet.api.topology.ApiKey
import fleet.rpc.RemoteApi
import fleet.rpc.RemoteApiDescriptor
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer

fun <A : RemoteApi<Unit>> ApiRegistration.register(
  remoteApiDescriptor: RemoteApiDescriptor<A>, implementation: A,
) {
  register(remoteApiDescriptor, implementation, Unit, Unit.serializer())
}

fun <A : RemoteApi<Unit>> ApiRegistration.register(
  key: ApiKey<A>, implementation: A,
) {
  register(key.descriptor.remoteApiDescriptor, implementation, Unit, Unit.serializer())
}

fun <A : RemoteApi<M>, M : Any> ApiRegistration.register(
  key: ApiKey<A>, implementation: A, meta: M,
) {
  val remoteApiDescriptor = key.descriptor.remoteApiDescriptor
  // The key's descriptor stores its serializer without the M type, and the cast is unchecked, so a
  // key built for a different meta type is not caught here.
  @Suppress("UNCHECKED_CAST")
  val metaSerializer = key.descriptor.metaSerializer as KSerializer<M>
  register(remoteApiDescriptor, implementation, meta, metaSerializer)
}

/** [register] of this key, called inside a registration block: `UndoApi.register(impl)`. */
context(registration: ApiRegistration)
/**
 * With the context parameter compiled as a leading argument, this would share a JVM signature with
 * the ApiKey overload above, so it needs its own name.
 */
@JvmName("registerInContext")
fun <A : RemoteApi<Unit>> ApiKey<A>.register(implementation: A) {
  registration.register(this, implementation)
}
