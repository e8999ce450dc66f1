/*
 * Implements TextSearchSessionEntity as a database entity whose properties hold no fields of their
 * own. Every getter reads and every setter writes through RTget/RTset, keyed by the attribute id
 * that the shared schema object gives for that property. Getters cast the raw value back to the
 * declared type, so a value of another type, or null for a non-null property, fails at the cast.
 */
package fleet.frontend.editor

import andel.intervals.Intervals
import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import elnovia.model.components.TextInputData
import elnovia.model.components.editor.MarkupData

/**
 * The schema is shared by every instance it creates; eid and initialized go straight to BaseEntity
 * together with the interface class.
 */
class TextSearchSessionEntityGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: TextSearchSessionEntityGeneratedSchema) : BaseEntity(eid, TextSearchSessionEntity::class, initialized), TextSearchSessionEntity {
  override var currentQueryInHistory: String?
    get() = RTget(this, entitySchema.currentQueryInHistoryAttr) as String?
    set(value) {
      RTset(this, entitySchema.currentQueryInHistoryAttr, value)
    }
  override var query: TextSearchQuery
    get() = RTget(this, entitySchema.queryAttr) as TextSearchQuery
    set(value) {
      RTset(this, entitySchema.queryAttr, value)
    }
  override var findInputData: TextInputData
    get() = RTget(this, entitySchema.findInputDataAttr) as TextInputData
    set(value) {
      RTset(this, entitySchema.findInputDataAttr, value)
    }
  /**
   * The cast is unchecked: at runtime only Intervals is verified, not its Long and MarkupData type
   * arguments.
   */
  override var intervals: Intervals<Long, out MarkupData>?
    @Suppress("UNCHECKED_CAST")
    get() = RTget(this, entitySchema.intervalsAttr) as Intervals<Long, out MarkupData>?
    set(value) {
      RTset(this, entitySchema.intervalsAttr, value)
    }
  override var mode: SearchMode
    get() = RTget(this, entitySchema.modeAttr) as SearchMode
    set(value) {
      RTset(this, entitySchema.modeAttr, value)
    }
  override var rangeThreshold: TextSearchRangeThreshold
    get() = RTget(this, entitySchema.rangeThresholdAttr) as TextSearchRangeThreshold
    set(value) {
      RTset(this, entitySchema.rangeThresholdAttr, value)
    }
  override var replaceInputData: TextInputData
    get() = RTget(this, entitySchema.replaceInputDataAttr) as TextInputData
    set(value) {
      RTset(this, entitySchema.replaceInputDataAttr, value)
    }
  override var searchStatus: TextSearchStatus
    get() = RTget(this, entitySchema.searchStatusAttr) as TextSearchStatus
    set(value) {
      RTset(this, entitySchema.searchStatusAttr, value)
    }
  /**
   * Reading through Number accepts any boxed numeric type, so a stored Int 5 comes back as 5L.
   */
  override var totalCount: Long
    get() = (RTget(this, entitySchema.totalCountAttr) as Number).toLong()
    set(value) {
      RTset(this, entitySchema.totalCountAttr, value)
    }
}
