/*
 * Implements PlaceCollectionSessionEntity by keeping each property in the entity database. Every
 * getter calls RTget and every setter calls RTset with the attribute id held by entitySchema, so
 * the instance stores no property values of its own. Values come back untyped and are cast to the
 * declared property type on each read.
 */
package fleet.common.places

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.api.codeinsight.UsagesTargetPresentation
import fleet.util.UID

class PlaceCollectionSessionEntityGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: PlaceCollectionSessionEntityGeneratedSchema
): BaseEntity(eid, PlaceCollectionSessionEntity::class, initialized), PlaceCollectionSessionEntity {
  override var uid: UID
    get() = RTget(entitySchema.uidAttr) as UID
    set(value) { RTset(entitySchema.uidAttr, value) }
  override var filters: Set<PlacesFilterEntity>
    get() = RTget(entitySchema.filtersAttr) as Set<PlacesFilterEntity>
    set(value) { RTset(entitySchema.filtersAttr, value) }
  /**
   * Counters are read as Number and then converted, so a stored value of another numeric type
   * still yields an Int.
   */
  override var finished: Int
    get() = (RTget(entitySchema.finishedAttr) as Number).toInt()
    set(value) { RTset(entitySchema.finishedAttr, value) }
  override var hasIndexingService: Boolean
    get() = RTget(entitySchema.hasIndexingServiceAttr) as Boolean
    set(value) { RTset(entitySchema.hasIndexingServiceAttr, value) }
  /**
   * An unset attribute comes back as null and reads as false.
   */
  override var complete: Boolean
    get() = RTget<Any?>(entitySchema.completeAttr) as Boolean? ?: false
    set(value) { RTset(entitySchema.completeAttr, value) }
  override var inflight: Int
    get() = (RTget(entitySchema.inflightAttr) as Number).toInt()
    set(value) { RTset(entitySchema.inflightAttr, value) }
  /**
   * No setter, since the interface declares places as val.
   */
  override val places: Set<PlaceEntity>
    get() = RTget(entitySchema.placesAttr) as Set<PlaceEntity>
  override var searchScope: PlacesFindScope?
    get() = RTget(entitySchema.searchScopeAttr) as PlacesFindScope?
    set(value) { RTset(entitySchema.searchScopeAttr, value) }
  override var targets: Set<UsagesTargetPresentation>
    get() = RTget(entitySchema.targetsAttr) as Set<UsagesTargetPresentation>
    set(value) { RTset(entitySchema.targetsAttr, value) }
}
