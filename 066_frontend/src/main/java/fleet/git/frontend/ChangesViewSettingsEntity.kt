/*
 * Durable entity that stores Changes view settings: the grouping settings are required, and the
 * commit settings may be absent.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Version

import fleet.kernel.DurableEntityType

@Version("1")
data class ChangesViewSettingsEntity(override val eid: EID) : Entity {
  companion object : DurableEntityType<ChangesViewSettingsEntity>(ChangesViewSettingsEntity::class, 1, ::ChangesViewSettingsEntity) {
    val GroupBySettingsAttr = requiredValue("groupBySettings", GroupBySettings.serializer())
    @get:JvmName("getGroupBySettingsAttribute") val groupBySettingsAttr get() = GroupBySettingsAttr
    /**
     * This attribute is optional, so commitSettings reads as null until a value is set.
     */
    val CommitSettingsAttr = optionalValue("commitSettings", CommitSettings.serializer())
    @get:JvmName("getCommitSettingsAttribute") val commitSettingsAttr get() = CommitSettingsAttr
  }

  var groupBySettings by GroupBySettingsAttr
  var commitSettings by CommitSettingsAttr
}
