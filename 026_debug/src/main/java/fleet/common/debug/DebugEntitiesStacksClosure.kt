/*
 * Exposes DebugStackEntity.suspension as a mutable property reference; get and set cast the
 * receiver, and set requires a non-null DebugSuspensionEntity value.
 */
package fleet.common.debug

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object DebugEntitiesStacksClosure : MutablePropertyReference1Impl(DebugStackEntity::class.java, "suspension", "getSuspension()Lfleet/common/debug/DebugSuspensionEntity;", 0) {

  override fun get(receiver: Any?): Any? =
    (receiver as DebugStackEntity).suspension

  override fun set(receiver: Any?, value: Any?) {
    (receiver as DebugStackEntity).suspension = value as DebugSuspensionEntity
  }

}
