/*
 * Singleton mutable property reference to sharedProjectRootEntity on ProvidedRunConfigEntity,
 * built on MutablePropertyReference1Impl, so the property can be read and written through an
 * untyped receiver.
 */
package fleet.frontend.run.impl.config

import fleet.common.fs.SharedProjectRootEntity
import fleet.common.run.api.ProvidedRunConfigEntity
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object RunConfigTypePriorityProviderCachedOtherConfigExistsQueryAnyProvidedOrRunTaskBasedClosure1x1
  : MutablePropertyReference1Impl(
  ProvidedRunConfigEntity::class.java, "sharedProjectRootEntity", "getSharedProjectRootEntity()Lfleet/common/fs/SharedProjectRootEntity;", 0
) {
  override fun get(receiver: Any?): Any? {
    return (receiver as ProvidedRunConfigEntity).sharedProjectRootEntity
  }

  // The casts throw if the receiver is not a ProvidedRunConfigEntity, or if the value is null or
  // of another type.
  override fun set(receiver: Any?, value: Any?) {
    (receiver as ProvidedRunConfigEntity).sharedProjectRootEntity = value as SharedProjectRootEntity
  }
}
