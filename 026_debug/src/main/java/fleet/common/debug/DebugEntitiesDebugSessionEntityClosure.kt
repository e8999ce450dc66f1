/*
 * Exposes DebugSessionEntity.debugSessionId as a mutable property reference; get and set cast the
 * receiver, and set rejects a null or non-DebugSessionId value through a failing cast.
 */
package fleet.common.debug

import fleet.protocol.debug.DebugSessionId
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object DebugEntitiesDebugSessionEntityClosure : MutablePropertyReference1Impl(DebugSessionEntity::class.java, "debugSessionId", "getDebugSessionId()Lfleet/protocol/debug/DebugSessionId;", 0) {

  override fun get(receiver: Any?): Any? =
    (receiver as DebugSessionEntity).debugSessionId

  override fun set(receiver: Any?, value: Any?) {
    (receiver as DebugSessionEntity).debugSessionId = value as DebugSessionId
  }

}
