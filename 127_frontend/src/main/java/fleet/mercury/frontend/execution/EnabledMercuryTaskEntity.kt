/*
 * Declares a stored entity that records whether a task, identified by its name, is enabled.
 */
package fleet.mercury.frontend.execution

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import kotlinx.serialization.builtins.serializer

internal data class EnabledMercuryTaskEntity(override val eid: Int) : Entity {
  companion object : EntityType<EnabledMercuryTaskEntity>(EnabledMercuryTaskEntity::class, EnabledMercuryTaskEntityCompanionClosure) {
    /**
     * Unique indexing allows at most one entity per task name.
     */
    val TaskNameAttr = requiredValue("taskName", String.serializer(), Indexing.UNIQUE)
    val EnabledAttr = requiredValue("enabled", Boolean.serializer())
  }
  val taskName: String by TaskNameAttr
  val enabled: Boolean by EnabledAttr
}
