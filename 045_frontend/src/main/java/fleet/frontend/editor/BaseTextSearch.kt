package fleet.frontend.editor

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Mixin
import com.jetbrains.rhizomedb.ensureMutable
import com.jetbrains.rhizomedb.getRequired
import com.jetbrains.rhizomedb.setValue
import kotlinx.serialization.builtins.serializer

/**
 * Entity holding a text search's query and its current position in query history.
 * The properties read the mixin's attributes; setting them writes in the change running on the thread.
 */
interface BaseTextSearch : Entity {
  var query: TextSearchQuery
    get() = getRequired(queryAttr)
    set(value) {
      ensureMutable().setValue(eid, queryAttr.attr, value)
    }

  var currentQueryInHistory: String?
    get() = this[currentQueryInHistoryAttr]
    set(value) {
      ensureMutable().setValue(eid, currentQueryInHistoryAttr.attr, value)
    }

  companion object : Mixin<BaseTextSearch>(BaseTextSearch::class) {
    val queryAttr: Required<TextSearchQuery> = requiredValue("query", TextSearchQuery.serializer())
    val currentQueryInHistoryAttr: Optional<String> = optionalValue("currentQueryInHistory", String.serializer())
  }
}
