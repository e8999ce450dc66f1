/*
 * Declares a shared entity that links an owner entity to a run configuration, and both references
 * are required. The companion builds two required-reference attributes whose flags mirror each
 * property's annotations. The private data class delegates each property to one of those
 * attributes, so reading or writing owner or runConfiguration goes through the companion's
 * attributes.
 */
package fleet.common.run.impl

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.RefFlags
import fleet.kernel.DurableEntityType
import com.jetbrains.rhizomedb.CascadeDelete
import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.Entity

import fleet.common.run.api.RunConfigEntity
import fleet.kernel.SharedEntity

interface ConfigurationComposition : SharedEntity {
  @CascadeDeleteBy
  var owner: Entity

  @CascadeDelete
  @CascadeDeleteBy
  var runConfiguration: RunConfigEntity

  /** The attributes of the properties above, under the registrar's idents. */
  companion object : DurableEntityType<ConfigurationComposition>(ConfigurationComposition::class, ::ConfigurationCompositionData) {
    val ownerAttr = requiredRef<Entity>("owner", RefFlags.CASCADE_DELETE_BY)
    /**
     * This attribute carries both cascade flags, while owner carries only CASCADE_DELETE_BY,
     * matching the annotations above.
     */
    val runConfigurationAttr = requiredRef<RunConfigEntity>("runConfiguration", RefFlags.CASCADE_DELETE, RefFlags.CASCADE_DELETE_BY)

    /**
     * These capitalized aliases return the same attribute objects, and their getters get JVM names
     * that match the aliases.
     */
    @get:JvmName("OwnerAttr") val OwnerAttr get() = ownerAttr
    @get:JvmName("RunConfigurationAttr") val RunConfigurationAttr get() = runConfigurationAttr
  }
}

/** The entity made for [ConfigurationComposition]'s type: its properties read and write the type's attributes. */
private data class ConfigurationCompositionData(override val eid: EID) : ConfigurationComposition {
  override var owner: Entity by ConfigurationComposition.ownerAttr
  override var runConfiguration: RunConfigEntity by ConfigurationComposition.runConfigurationAttr
}
