/*
 * On each invoke, builds a new ObjectSerializer for the Stop singleton. The cast to
 * KSerializer<Any> is not checked at runtime, so callers must give it only Stop.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package fleet.protocol.debug

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.ObjectSerializer

internal object DebugSessionCommandStopClosure : () -> KSerializer<Any> {
  @Suppress("UNCHECKED_CAST")
  override fun invoke(): KSerializer<Any> = ObjectSerializer<DebugSessionCommand.Stop>("fleet.protocol.debug.DebugSessionCommand.Stop",
      DebugSessionCommand.Stop, emptyArray()) as KSerializer<Any>
}
