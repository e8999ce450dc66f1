/*
 * Supplies the AccessGranted serializer, erased to KSerializer<Any?>, through a no-argument
 * function object.
 */
package fleet.rpc.relay

import kotlinx.serialization.KSerializer

internal object EndToEndTransportMessageAccessGranted1 : () -> KSerializer<Any?> {
  @Suppress("UNCHECKED_CAST")
  override fun invoke(): KSerializer<Any?> =
    EndToEndTransportMessage.AccessGranted.serializer() as KSerializer<Any?>
}
