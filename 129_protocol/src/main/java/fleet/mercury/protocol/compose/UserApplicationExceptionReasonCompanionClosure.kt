/*
 * Builds an enum serializer for UserApplicationExceptionReason under its fully qualified serial
 * name; decoding a constant missing from values() fails, so both sides of the exchange need the
 * same constants.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package fleet.mercury.protocol.compose

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createSimpleEnumSerializer

// returns generated KSerializer for enum
internal object UserApplicationExceptionReasonCompanionClosure : Function0<KSerializer<Any>> {
  override fun invoke(): KSerializer<Any> = createSimpleEnumSerializer("fleet.mercury.protocol.compose.UserApplicationExceptionReason",
      UserApplicationExceptionReason.values()) as KSerializer<Any>
}
