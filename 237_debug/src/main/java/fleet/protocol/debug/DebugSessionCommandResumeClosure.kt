/*
 * On each invoke, builds a new ObjectSerializer for the Resume singleton and returns it as
 * KSerializer<Any>. Its serial name matches the one the sealed DebugSessionCommand serializer
 * uses.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package fleet.protocol.debug

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.ObjectSerializer

internal object DebugSessionCommandResumeClosure : () -> KSerializer<Any> {
  @Suppress("UNCHECKED_CAST")
  override fun invoke(): KSerializer<Any> = ObjectSerializer<DebugSessionCommand.Resume>("fleet.protocol.debug.DebugSessionCommand.Resume",
      DebugSessionCommand.Resume, emptyArray()) as KSerializer<Any>
}
