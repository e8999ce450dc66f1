/*
 * Exposes DebugSuspensionEntity.session as a mutable property reference; get and set cast the
 * receiver, and set requires a non-null DebugSessionEntity value.
 */
package fleet.common.debug

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object DebugEntitiesSuspensionClosure : MutablePropertyReference1Impl(DebugSuspensionEntity::class.java, "session", "getSession()Lfleet/common/debug/DebugSessionEntity;", 0) {

  override fun get(receiver: Any?): Any? =
    (receiver as DebugSuspensionEntity).session

  override fun set(receiver: Any?, value: Any?) {
    (receiver as DebugSuspensionEntity).session = value as DebugSessionEntity
  }

}
