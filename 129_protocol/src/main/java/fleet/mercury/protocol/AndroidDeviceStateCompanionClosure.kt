package fleet.mercury.protocol

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer

/**
 * Gives the enum's generated serializer, whose serial name is the enum's qualified name, so both
 * sides agree.
 */
@OptIn(InternalSerializationApi::class)
internal object AndroidDeviceStateCompanionClosure : () -> KSerializer<Any> {
  @Suppress("UNCHECKED_CAST")
  override fun invoke(): KSerializer<Any> =
    AndroidDeviceState.serializer() as KSerializer<Any>
}
