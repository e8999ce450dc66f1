/*
 * Describes the state of a text search view with replace as an entity with mutable properties.
 * This covers its search sessions, the collection of found places and the places selected among
 * them.
 */
package fleet.frontend.places

import com.jetbrains.rhizomedb.CascadeDelete
import com.jetbrains.rhizomedb.Many

import fleet.common.places.PlaceCollectionEntity
import fleet.common.places.PlaceEntity
import fleet.frontend.editor.BaseTextSearch
import fleet.frontend.editor.SearchMode

import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.PersistentSet

interface SearchViewEntity : BaseTextSearch {
  var replacement: String

  var mode: SearchMode

  var sessions: PersistentList<SearchTask>

  var stale: PersistentSet<Int>

  /**
   * The annotation ties this nullable result collection's deletion to the view's.
   */
  @CascadeDelete
  var results: PlaceCollectionEntity?

  @Many
  var selectedPlaces: Set<PlaceEntity>

  var internPool: SearchViewInternPool

  var error: String?

  var requestId: Int
}
