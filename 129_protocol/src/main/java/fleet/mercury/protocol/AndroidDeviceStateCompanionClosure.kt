package fleet.mercury.protocol

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createSimpleEnumSerializer

/**
 * Builds the enum serializer by hand; the serial name passed must match the enum's qualified name
 * for both sides to agree.
 */
@OptIn(InternalSerializationApi::class)
internal object AndroidDeviceStateCompanionClosure : () -> KSerializer<Any> {
  @Suppress("UNCHECKED_CAST")
  override fun invoke(): KSerializer<Any> =
    createSimpleEnumSerializer<AndroidDeviceState>("fleet.mercury.protocol.AndroidDeviceState", AndroidDeviceState.values()) as KSerializer<Any>
}
