/*
 * Declares the stored entity for a search view, building on BaseTextSearch with the replacement
 * text, mode, running sessions, stale markers, result collection, selected places, intern pool,
 * error and request id. Each attribute is declared once in the companion and exposed below as a
 * delegated property, so every read and write goes through the entity store for this eid.
 */
package fleet.frontend.places

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import fleet.common.places.PlaceCollectionEntity
import fleet.common.places.PlaceEntity
import fleet.frontend.editor.BaseTextSearch
import fleet.frontend.editor.SearchMode
import fleet.util.PersistentSetSerializer
import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.PersistentSet
import kotlinx.serialization.builtins.serializer

data class SearchViewEntity(override val eid: Int) : BaseTextSearch {
  /**
   * BaseTextSearch is passed as a parent type, so each SearchViewEntity also carries that type's
   * attributes.
   */
  companion object : EntityType<SearchViewEntity>(SearchViewEntity::class, ::SearchViewEntity,
                                                  BaseTextSearch) {
    val replacementAttr : Required<String> = requiredValue("replacement", String.serializer())
    val modeAttr: Required<SearchMode> = requiredValue("mode", SearchMode.serializer())
    /**
     * Declared without a serializer, unlike the value attributes; it holds SearchTask objects,
     * which wrap live flows, channels and callbacks.
     */
    val sessionsAttr: Required<PersistentList<SearchTask>> = requiredTransient("sessions")
    /**
     * A persistent set of ints, written out element by element with the Int serializer.
     */
    val staleAttr: Required<PersistentSet<Int>> = requiredValue("stale",
                                                                PersistentSetSerializer(Int.serializer()))
    /**
     * Flagged CASCADE_DELETE, which ties the referenced collection's lifetime to this view.
     */
    val resultsAttr : Optional<PlaceCollectionEntity> = optionalRef("results", RefFlags.CASCADE_DELETE)
    /**
     * A many-valued reference, read and written below as a Set.
     */
    val selectedPlacesAttr : Many<PlaceEntity> = manyRef("selectedPlaces")
    /**
     * Transient like sessions, with no serializer given.
     */
    val internPoolAttr : Required<SearchViewInternPool> = requiredTransient("internPool")
    val errorAttr : Optional<String> = optionalValue("error", String.serializer())
    val requestIdAttr : Required<Int> = requiredValue("requestId", Int.serializer())
  }
  var replacement: String by replacementAttr
  var mode : SearchMode by modeAttr
  var sessions : PersistentList<SearchTask> by sessionsAttr
  var stale : PersistentSet<Int> by staleAttr
  var results : PlaceCollectionEntity? by resultsAttr
  var selectedPlaces : Set<PlaceEntity> by selectedPlacesAttr
  var internPool : SearchViewInternPool by internPoolAttr
  var error : String? by errorAttr
  var requestId : Int by requestIdAttr
}
