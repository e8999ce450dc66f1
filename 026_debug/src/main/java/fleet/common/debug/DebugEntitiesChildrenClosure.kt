/*
 * Exposes DebugVariableEntity.parent as a mutable property reference; get and set cast the
 * receiver, and set also accepts null, which leaves no parent.
 */
package fleet.common.debug

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object DebugEntitiesChildrenClosure : MutablePropertyReference1Impl(DebugVariableEntity::class.java, "parent", "getParent()Lfleet/common/debug/DebugEntity;", 0) {

  override fun get(receiver: Any?): Any? =
    (receiver as DebugVariableEntity).parent

  override fun set(receiver: Any?, value: Any?) {
    (receiver as DebugVariableEntity).parent = value as DebugEntity?
  }

}
