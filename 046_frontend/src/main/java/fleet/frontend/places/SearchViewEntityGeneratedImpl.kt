/*
 * Implements SearchViewEntity by keeping each property as an attribute of entity eid. Every getter
 * reads its attribute through RTget using a handle from entitySchema, then casts the result to the
 * declared type. Every setter writes the value through RTset. The class keeps no property values
 * in fields of its own.
 */
package fleet.frontend.places

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.common.places.PlaceCollectionEntity
import fleet.common.places.PlaceEntity
import fleet.frontend.editor.SearchMode
import fleet.frontend.editor.TextSearchQuery

import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.PersistentSet

/**
 * The constructor passes eid and initialized to BaseEntity along with SearchViewEntity's class.
 * entitySchema supplies the attribute handles that every accessor uses.
 */
class SearchViewEntityGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: SearchViewEntityGeneratedSchema,
) : BaseEntity(eid, SearchViewEntity::class, initialized), SearchViewEntity {

  override var currentQueryInHistory: String?
    get() = RTget(this, entitySchema.currentQueryInHistoryAttr) as String?
    set(value) { RTset(this, entitySchema.currentQueryInHistoryAttr, value) }
  override var query: TextSearchQuery
    get() = RTget(this, entitySchema.queryAttr) as TextSearchQuery
    set(value) { RTset(this, entitySchema.queryAttr, value) }
  override var error: String?
    get() = RTget(this, entitySchema.errorAttr) as String?
    set(value) { RTset(this, entitySchema.errorAttr, value) }
  override var internPool: SearchViewInternPool
    get() = RTget(this, entitySchema.internPoolAttr) as SearchViewInternPool
    set(value) { RTset(this, entitySchema.internPoolAttr, value) }
  override var mode: SearchMode
    get() = RTget(this, entitySchema.modeAttr) as SearchMode
    set(value) { RTset(this, entitySchema.modeAttr, value) }
  override var replacement: String
    get() = RTget(this, entitySchema.replacementAttr) as String
    set(value) { RTset(this, entitySchema.replacementAttr, value) }
  /**
   * Unlike the other getters, this one casts the stored value to Number and narrows it with toInt.
   * So a value held as, say, a Long 5 reads back as 5 instead of failing an Int cast.
   */
  override var requestId: Int
    get() = (RTget(this, entitySchema.requestIdAttr) as Number).toInt()
    set(value) { RTset(this, entitySchema.requestIdAttr, value) }
  override var results: PlaceCollectionEntity?
    get() = RTget(this, entitySchema.resultsAttr) as PlaceCollectionEntity?
    set(value) { RTset(this, entitySchema.resultsAttr, value) }
  /**
   * Generic element types are erased at runtime, so this cast only checks that the value is a Set.
   * An element of another type would fail only when used.
   */
  @Suppress("UNCHECKED_CAST")
  override var selectedPlaces: Set<PlaceEntity>
    get() = RTget(this, entitySchema.selectedPlacesAttr) as Set<PlaceEntity>
    set(value) { RTset(this, entitySchema.selectedPlacesAttr, value) }
  @Suppress("UNCHECKED_CAST")
  override var sessions: PersistentList<SearchTask>
    get() = RTget(this, entitySchema.sessionsAttr) as PersistentList<SearchTask>
    set(value) { RTset(this, entitySchema.sessionsAttr, value) }
  @Suppress("UNCHECKED_CAST")
  override var stale: PersistentSet<Int>
    get() = RTget(this, entitySchema.staleAttr) as PersistentSet<Int>
    set(value) { RTset(this, entitySchema.staleAttr, value) }

}
