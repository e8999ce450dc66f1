/*
 * Holds the four attribute ids of the service entity type and builds its entities from an entity
 * id.
 */
package fleet.common.topology

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

public class ServiceEntityGeneratedSchema internal constructor(
  public val uidAttr: Long,
  public val apiAttr: Long,
  public val legacyProviderAttr: Long,
  public val sourceOfTruthAttr: Long
) : EntityFactory {
  /**
   * Each new entity gets its id, initialized flag and this schema.
   */
  override fun create(eid: Int, initialized: Boolean): Entity = ServiceEntityGeneratedImpl(eid,
      initialized, this)
}
