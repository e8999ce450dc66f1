/*
 * Stores the numeric attribute ids found during registration and creates entity instances that
 * share them.
 */
package fleet.common.places

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

/**
 * One instance is built per registration; every entity it creates holds a reference back to it, so
 * all of them use the same attribute ids.
 */
public class PlaceCollectionSessionEntityGeneratedSchema(
  public val uidAttr: Long,
  public val filtersAttr: Long,
  public val finishedAttr: Long,
  public val hasIndexingServiceAttr: Long,
  public val inflightAttr: Long,
  public val placesAttr: Long,
  public val searchScopeAttr: Long,
  public val targetsAttr: Long,
  public val completeAttr: Long,
) : EntityFactory {
  /**
   * Passes eid, the initialized flag and this schema straight into the generated implementation.
   */
  public override fun create(eid: Int, initialized: Boolean): Entity = PlaceCollectionSessionEntityGeneratedImpl(eid, initialized, this)
}
