/*
 * Declares a search entity mixin that holds the current text query and an optional history entry.
 */
package fleet.frontend.editor

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.Mixin

interface BaseTextSearch : LegacyEntity {
  var query: TextSearchQuery
  var currentQueryInHistory: String?

  companion object : Mixin<BaseTextSearch>(BaseTextSearch::class)
}
