/*
 * Acts as a mutable property reference to ViewEntity.viewType. Get casts the receiver and reads
 * the property; set casts the receiver and the value, then writes it.
 */
package fleet.frontend.debug

import fleet.frontend.navigation.ViewEntity
import fleet.frontend.navigation.ViewTypeEntity
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object DebugActionsFindSelectedDebugSessionClosure : MutablePropertyReference1Impl(
  ViewEntity::class.java,
  "viewType",
  "getViewType()Lfleet/frontend/navigation/ViewTypeEntity;",
  0
) {
  override fun get(receiver: Any?): Any? {
    return (receiver as ViewEntity<*>).viewType
  }

  override fun set(receiver: Any?, value: Any?) {
    (receiver as ViewEntity<Any>).viewType = value as ViewTypeEntity<Any>
  }
}
