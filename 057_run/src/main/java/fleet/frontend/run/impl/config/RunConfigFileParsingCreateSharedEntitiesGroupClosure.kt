/*
 * Implements a mutable property reference to runDocument on DocumentBasedRunConfigGroupEntity,
 * reading and writing the property directly through casts.
 */
package fleet.frontend.run.impl.config

import fleet.common.run.impl.DocumentBasedRunConfigGroupEntity
import fleet.common.run.impl.RunConfigDocumentEntity
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object RunConfigFileParsingCreateSharedEntitiesGroupClosure : MutablePropertyReference1Impl(
  DocumentBasedRunConfigGroupEntity::class.java,
  "runDocument",
  "getRunDocument()Lfleet/common/run/impl/RunConfigDocumentEntity;",
  0,
) {
  /**
   * A receiver of any other type fails the cast with ClassCastException.
   */
  override fun get(receiver: Any?): Any? =
    (receiver as DocumentBasedRunConfigGroupEntity).runDocument

  /**
   * The value is cast too, so a non-RunConfigDocumentEntity value throws before anything is
   * assigned.
   */
  override fun set(receiver: Any?, value: Any?) {
    (receiver as DocumentBasedRunConfigGroupEntity).runDocument = value as RunConfigDocumentEntity
  }
}
