/*
 * A singleton property reference whose get and set read and write viewType on an untyped receiver
 * by casting it to ViewEntity.
 */
package fleet.frontend.debug

import fleet.frontend.navigation.ViewEntity
import fleet.frontend.navigation.ViewTypeEntity
import kotlin.jvm.internal.MutablePropertyReference1Impl

// Property reference to ViewEntity::viewType
internal object DebugConsoleViewFindNotebookToSelectDebugViewEntityClosure : MutablePropertyReference1Impl(
  ViewEntity::class.java, "viewType", "getViewType()Lfleet/frontend/navigation/ViewTypeEntity;", 0) {

  override fun get(receiver: Any?): Any? = (receiver as ViewEntity<*>).viewType

  /**
   * The receiver must be a ViewEntity and the value a ViewTypeEntity, or the casts throw
   * ClassCastException.
   */
  override fun set(receiver: Any?, value: Any?) {
    (receiver as ViewEntity<Any>).viewType = value as ViewTypeEntity<Any>
  }
}
