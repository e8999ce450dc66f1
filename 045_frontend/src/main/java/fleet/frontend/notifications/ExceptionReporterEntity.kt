/*
 * Stores one exception reporter per exception class name in the entity database. The class name is
 * a persisted, uniquely indexed attribute, while the reporter object is held only as a transient
 * value.
 */
package fleet.frontend.notifications

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import kotlinx.serialization.builtins.serializer

data class ExceptionReporterEntity(override val eid: EID) : Entity {
  companion object : EntityType<ExceptionReporterEntity>(ExceptionReporterEntity::class, ::ExceptionReporterEntity) {
    /**
     * Indexing.UNIQUE permits at most one entity per exception class name.
     */
    val ExceptionClassNameAttr: Attributes<ExceptionReporterEntity>.Required<String> = requiredValue<String>("exceptionClassName", String.serializer(), Indexing.UNIQUE)
    /**
     * The attribute is transient, so the reporter object is held without a serializer.
     */
    val ExceptionReporterAttr: Attributes<ExceptionReporterEntity>.Required<ExceptionReporter> = requiredTransient("exceptionReporter")
  }

  val exceptionClassName: String by ExceptionClassNameAttr
  val exceptionReporter: ExceptionReporter by ExceptionReporterAttr
}
