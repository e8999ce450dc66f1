/*
 * Stores the ten attribute ids resolved by the registrar and acts as the factory for entity
 * instances. Each created instance receives its eid, the initialized flag and this schema object
 * itself.
 */
package fleet.common.run.api

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

public class ProvidedRunConfigEntityGeneratedSchema(
  uidAttr: Long,
  nameAttr: Long,
  navigationKeyAttr: Long,
  nodesAttr: Long,
  typeAttr: Long,
  groupEntityAttr: Long,
  locationAttr: Long,
  ownerAttr: Long,
  presentationAttr: Long,
  sharedProjectRootEntityAttr: Long,
) : EntityFactory {
  /**
   * Each id is stored exactly as passed; only the registrar's argument order decides which id ends
   * up in which field.
   */
  public val uidAttr: Long = uidAttr

  public val nameAttr: Long = nameAttr

  public val navigationKeyAttr: Long = navigationKeyAttr

  public val nodesAttr: Long = nodesAttr

  public val typeAttr: Long = typeAttr

  public val groupEntityAttr: Long = groupEntityAttr

  public val locationAttr: Long = locationAttr

  public val ownerAttr: Long = ownerAttr

  public val presentationAttr: Long = presentationAttr

  public val sharedProjectRootEntityAttr: Long = sharedProjectRootEntityAttr

  public override fun create(eid: Int, initialized: Boolean): Entity = ProvidedRunConfigEntityGeneratedImpl(eid, initialized, this)
}
