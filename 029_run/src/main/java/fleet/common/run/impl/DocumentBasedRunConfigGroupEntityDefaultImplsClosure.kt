package fleet.common.run.impl

import fleet.common.run.api.DocumentBasedRunConfigEntity

import kotlin.jvm.internal.MutablePropertyReference1Impl

// Mutable property reference to DocumentBasedRunConfigEntity.groupEntity
internal object DocumentBasedRunConfigGroupEntityDefaultImplsClosure : MutablePropertyReference1Impl(DocumentBasedRunConfigEntity::class.java, "groupEntity", "getGroupEntity()Lfleet/common/run/impl/DocumentBasedRunConfigGroupEntity;", 0) {
  /**
   * Reads groupEntity from an untyped receiver; a receiver of another type throws
   * ClassCastException.
   */
  public override operator fun get(receiver: Any?): Any? {
    return (receiver as DocumentBasedRunConfigEntity).groupEntity
  }
  /**
   * groupEntity is not nullable, so null or a value of another type fails the cast.
   */
  public override operator fun set(receiver: Any?, value: Any?) {
    (receiver as DocumentBasedRunConfigEntity).groupEntity = value as DocumentBasedRunConfigGroupEntity
  }
}
