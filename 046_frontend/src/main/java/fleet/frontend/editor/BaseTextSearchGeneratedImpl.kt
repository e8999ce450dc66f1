/*
 * Backs each BaseTextSearch property with a database attribute. Reads go through RTget and writes
 * go through RTset, keyed by the attribute ids in the schema passed at construction. Instances
 * come from BaseTextSearchGeneratedSchema.create, which supplies that schema.
 */
package fleet.frontend.editor

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

class BaseTextSearchGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: BaseTextSearchGeneratedSchema): BaseEntity(eid, BaseTextSearch::class, initialized), BaseTextSearch {
  override var currentQueryInHistory: kotlin.String?
    get() {
      return RTget(this, entitySchema.currentQueryInHistoryAttr) as kotlin.String?
    }
    set(value) {
      RTset(this, entitySchema.currentQueryInHistoryAttr, value)
    }
  override var query: fleet.frontend.editor.TextSearchQuery
    get() {
      return RTget(this, entitySchema.queryAttr) as fleet.frontend.editor.TextSearchQuery
    }
    set(value) {
      RTset(this, entitySchema.queryAttr, value)
    }
}
