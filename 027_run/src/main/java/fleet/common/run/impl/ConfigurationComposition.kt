/*
 * Links any owner entity to a RunConfigEntity through a durable entity, so the composition itself
 * records which entity holds which run configuration.
 */
package fleet.common.run.impl

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.RefFlags
import fleet.common.run.api.RunConfigEntity
import fleet.kernel.DurableEntityType

data class ConfigurationComposition(override val eid: EID) : Entity {
  val owner: Entity by OwnerAttr
  val runConfiguration: RunConfigEntity by RunConfigurationAttr

  companion object : DurableEntityType<ConfigurationComposition>(ConfigurationComposition::class, ::ConfigurationComposition) {
    val OwnerAttr: Required<Entity> = requiredRef("owner", RefFlags.CASCADE_DELETE_BY)
    /**
     * Adds CASCADE_DELETE to the CASCADE_DELETE_BY flag that OwnerAttr has, so the two references
     * behave differently on deletion.
     */
    val RunConfigurationAttr: Required<RunConfigEntity> = requiredRef("runConfiguration", RefFlags.CASCADE_DELETE, RefFlags.CASCADE_DELETE_BY)
  }
}
