/*
 * On each invoke, builds a new ObjectSerializer for the Pause singleton and returns it cast to
 * KSerializer<Any>.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package fleet.protocol.debug

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.ObjectSerializer

internal object DebugSessionCommandPauseClosure : () -> KSerializer<Any> {
  /**
   * The cast is unchecked, so only Pause should be encoded through it.
   */
  @Suppress("UNCHECKED_CAST")
  override fun invoke(): KSerializer<Any> = ObjectSerializer<DebugSessionCommand.Pause>("fleet.protocol.debug.DebugSessionCommand.Pause",
      DebugSessionCommand.Pause, emptyArray()) as KSerializer<Any>
}
