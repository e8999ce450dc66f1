/*
 * Exposes DebugStackFrameEntity.stack as a mutable property reference; get and set cast the
 * receiver, and set requires a non-null DebugStackEntity value.
 */
package fleet.common.debug

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object DebugEntitiesFramesClosure : MutablePropertyReference1Impl(DebugStackFrameEntity::class.java, "stack", "getStack()Lfleet/common/debug/DebugStackEntity;", 0) {

  override fun get(receiver: Any?): Any? =
    (receiver as DebugStackFrameEntity).stack

  override fun set(receiver: Any?, value: Any?) {
    (receiver as DebugStackFrameEntity).stack = value as DebugStackEntity
  }

}
