/*
 * Declares a durable rhizomedb entity that stores a serialized project descriptor together with
 * references to an owner entity and a provider entity. Attribute schemas live on the companion,
 * and the instance properties read them by delegation.
 */
package fleet.plugins.dotnet.common.entities

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.RefFlags

import fleet.kernel.DurableEntityType
import fleet.plugins.dotnet.common.api.FleetDotnetProjectDescriptor

public data class ProjectPropertiesRequestEntity(override val eid: EID) : Entity {
  public companion object : DurableEntityType<ProjectPropertiesRequestEntity>(ProjectPropertiesRequestEntity::class, ::ProjectPropertiesRequestEntity) {
    /**
     * With CASCADE_DELETE_BY, deleting the referenced owner also deletes this entity.
     */
    public val ownerAttr: Required<Entity> = requiredRef("owner", RefFlags.CASCADE_DELETE_BY)
    /**
     * Because this attribute is indexed, entities can be looked up by descriptor value.
     */
    public val descriptorAttr: Required<FleetDotnetProjectDescriptor> = requiredValue("descriptor", FleetDotnetProjectDescriptor.serializer(), Indexing.INDEXED)
    /**
     * This attribute has no delegated property, so callers read it through providerAttr.
     */
    public val providerAttr: Required<Entity> = requiredRef("provider", RefFlags.CASCADE_DELETE_BY)
  }

  public val owner: Entity by ownerAttr
  public val descriptor: FleetDotnetProjectDescriptor by descriptorAttr
}
