/*
 * Exposes DebugWatchEntity.order, a Long, as a mutable property reference.
 */
package fleet.common.debug

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object DebugEntitiesDebugWatchEntityOrderClosure : MutablePropertyReference1Impl(DebugWatchEntity::class.java, "order", "getOrder()J", 0) {

  override fun get(receiver: Any?): Any? =
    (receiver as DebugWatchEntity).order

  override fun set(receiver: Any?, value: Any?) {
    (receiver as DebugWatchEntity).order = (value as Number).toLong()
  }

}
