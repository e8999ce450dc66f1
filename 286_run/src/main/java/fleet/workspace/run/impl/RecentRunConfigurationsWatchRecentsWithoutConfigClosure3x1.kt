/*
 * Exposes the groupEntity property of DocumentBasedRunConfigEntity as a mutable property reference
 * whose get and set cast an untyped receiver before accessing it.
 */
package fleet.workspace.run.impl

import fleet.common.run.api.DocumentBasedRunConfigEntity
import fleet.common.run.impl.DocumentBasedRunConfigGroupEntity

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object RecentRunConfigurationsWatchRecentsWithoutConfigClosure3x1 : MutablePropertyReference1Impl(
  DocumentBasedRunConfigEntity::class.java,
  "groupEntity",
  "getGroupEntity()Lfleet/common/run/impl/DocumentBasedRunConfigGroupEntity;",
  0) {
  override fun get(receiver: Any?): Any? {
    return (receiver as DocumentBasedRunConfigEntity).groupEntity
  }

  /**
   * Any value other than a group entity, including null, makes this cast throw.
   */
  override fun set(receiver: Any?, value: Any?) {
    (receiver as DocumentBasedRunConfigEntity).groupEntity = value as DocumentBasedRunConfigGroupEntity
  }
}
