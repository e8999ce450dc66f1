/*
 * Exposes DebugSessionEntity.parent as a mutable property reference whose get and set cast the
 * receiver to DebugSessionEntity.
 */
package fleet.common.debug

import fleet.common.run.api.RunNodeEntity
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object DebugEntitiesDebugSessionClosure : MutablePropertyReference1Impl(DebugSessionEntity::class.java, "parent", "getParent()Lfleet/common/run/api/RunNodeEntity;", 0) {

  override fun get(receiver: Any?): Any? =
    (receiver as DebugSessionEntity).parent

  /**
   * The value is cast to a non-null RunNodeEntity, so a null value fails.
   */
  override fun set(receiver: Any?, value: Any?) {
    (receiver as DebugSessionEntity).parent = value as RunNodeEntity
  }

}
