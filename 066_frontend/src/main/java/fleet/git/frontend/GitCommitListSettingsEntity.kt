/*
 * Defines a durable database entity that keeps the commit list's group-by settings as one
 * serialized value, versioned 1 in both the annotation and the companion.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Version
import fleet.kernel.DurableEntityType

@Version(version = "1")
data class GitCommitListSettingsEntity(override val eid: EID) : Entity {
  companion object : DurableEntityType<GitCommitListSettingsEntity>(GitCommitListSettingsEntity::class, 1, ::GitCommitListSettingsEntity) {
    val GroupBySettingsAttr = requiredValue("groupBySettings", GroupBySettings.serializer())
    @get:JvmName("getGroupBySettingsAttribute") val groupBySettingsAttr get() = GroupBySettingsAttr
  }

  /**
   * Declared var, so the settings can be reassigned on an existing entity.
   */
  var groupBySettings: GroupBySettings by GroupBySettingsAttr
}
