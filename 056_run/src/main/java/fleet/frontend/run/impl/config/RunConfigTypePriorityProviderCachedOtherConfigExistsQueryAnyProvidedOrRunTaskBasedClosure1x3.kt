/*
 * Singleton mutable property reference to sharedProjectRootEntity on RunTaskConfigEntity, built on
 * MutablePropertyReference1Impl, so the property can be read and written through an untyped
 * receiver.
 */
package fleet.frontend.run.impl.config

import fleet.common.fs.SharedProjectRootEntity
import fleet.common.run.api.RunTaskConfigEntity
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object RunConfigTypePriorityProviderCachedOtherConfigExistsQueryAnyProvidedOrRunTaskBasedClosure1x3 : MutablePropertyReference1Impl(
  RunTaskConfigEntity::class.java, "sharedProjectRootEntity", "getSharedProjectRootEntity()Lfleet/common/fs/SharedProjectRootEntity;", 0
) {
  override fun get(receiver: Any?): Any? {
    return (receiver as RunTaskConfigEntity).sharedProjectRootEntity
  }

  /**
   * The casts throw if the receiver is not a RunTaskConfigEntity, or if the value is null or of
   * another type.
   */
  override fun set(receiver: Any?, value: Any?) {
    (receiver as RunTaskConfigEntity).sharedProjectRootEntity = value as SharedProjectRootEntity
  }
}
