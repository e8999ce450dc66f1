/*
 * Records, for each top-level settings group, a function that maps a shared workspace root to the
 * subgroup and custom property pairs for that group. The group attribute is indexed as unique, so
 * at most one such entity exists per group. The function is a transient attribute declared without
 * a serializer.
 */
package fleet.frontend.settings

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing

import fleet.common.fs.SharedWorkspaceRootEntity

/**
 * Utility entity to say how to fetch [CustomSettingsProperty]s by [SharedWorkspaceRootEntity]
 * */
class SettingsGroupReactiveFetchingEntity(
  override val eid: EID,
) : Entity {
  val group: SettingsGroup.TopLevelGroup by groupAttr
  val lambda: ((SharedWorkspaceRootEntity) -> List<Pair<SettingsGroup.Subgroup, CustomSettingsProperty>>) by lambdaAttr

  companion object : EntityType<SettingsGroupReactiveFetchingEntity>(SettingsGroupReactiveFetchingEntity::class, ::SettingsGroupReactiveFetchingEntity) {
    val groupAttr: Required<SettingsGroup.TopLevelGroup> = requiredValue("group", SettingsGroup.TopLevelGroup.serializer(), Indexing.UNIQUE)
    val lambdaAttr: Required<((SharedWorkspaceRootEntity) -> List<Pair<SettingsGroup.Subgroup, CustomSettingsProperty>>)> = requiredTransient("lambda")
  }
}
