/*
 * Exposes DebugVariableEntity.frame as a mutable property reference; get and set cast the
 * receiver, and set requires a non-null DebugStackFrameEntity value.
 */
package fleet.common.debug

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object DebugEntitiesVariablesClosure : MutablePropertyReference1Impl(DebugVariableEntity::class.java, "frame", "getFrame()Lfleet/common/debug/DebugStackFrameEntity;", 0) {

  override fun get(receiver: Any?): Any? =
    (receiver as DebugVariableEntity).frame

  override fun set(receiver: Any?, value: Any?) {
    (receiver as DebugVariableEntity).frame = value as DebugStackFrameEntity
  }

}
