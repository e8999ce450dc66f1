/*
 * Gives read and write access to the viewType property of ViewEntity through a property reference
 * object.
 */
package fleet.frontend.run.impl

import fleet.frontend.navigation.ViewEntity
import fleet.frontend.navigation.ViewTypeEntity
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object RunPluginLoadExistinTerminalClosure7x1x1 : MutablePropertyReference1Impl(
  ViewEntity::class.java,
  "viewType",
  "getViewType()Lfleet/frontend/navigation/ViewTypeEntity;",
  0
) {
  override fun get(receiver: Any?): Any? = (receiver as ViewEntity<*>).viewType

  /**
   * A receiver that is not a ViewEntity, or a value that is not a ViewTypeEntity, fails with
   * ClassCastException.
   */
  override fun set(receiver: Any?, value: Any?) {
    (receiver as ViewEntity<Any>).viewType = value as ViewTypeEntity<Any>
  }
}
