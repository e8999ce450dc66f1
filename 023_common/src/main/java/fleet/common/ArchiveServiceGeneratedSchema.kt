package fleet.common

import com.jetbrains.rhizomedb.Attribute
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory
import fleet.api.Os
import fleet.common.topology.HostEntity
import fleet.common.topology.ServiceEntity2
import fleet.common.topology.ServiceProviderEntity
import fleet.util.UID

/**
 * Holds the resolved attributes and builds entity instances that share this one schema object.
 */
public class ArchiveServiceGeneratedSchema(
  public val uidAttr: Attribute<UID>,
  public val apiAttr: Attribute<String>,
  public val providerAttr: Attribute<ServiceProviderEntity>,
  public val sourceOfTruthAttr: Attribute<ServiceEntity2?>,
  public val osAttr: Attribute<Os>,
  public val servingHostAttr: Attribute<HostEntity>,
) : EntityFactory {
  /**
   * The same schema instance is passed to every entity, so attribute lookups happen once at
   * registration, not per entity.
   */
  public override fun create(eid: Int, initialized: Boolean): Entity = ArchiveServiceGeneratedImpl(eid, initialized, this)
}
