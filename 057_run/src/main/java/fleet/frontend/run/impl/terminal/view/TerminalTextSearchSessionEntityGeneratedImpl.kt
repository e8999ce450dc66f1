/*
 * Represents a terminal text search session as an entity whose properties keep no fields of their
 * own. Each getter reads the stored attribute value through RTget and casts it to the property
 * type, and each setter writes through RTset. The attribute ids come from the entitySchema given
 * at construction, which TerminalTextSearchSessionEntityGeneratedSchema.create supplies as itself.
 * The eid and initialized flag go straight to BaseEntity.
 */
package fleet.frontend.run.impl.terminal.view

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

// GENERATED CODE - DO NOT MODIFY BY HAND
class TerminalTextSearchSessionEntityGeneratedImpl(eid : Int,
                                                   initialized : Boolean,
                                                   val entitySchema : TerminalTextSearchSessionEntityGeneratedSchema,)
  : BaseEntity(eid, TerminalTextSearchSessionEntity::class, initialized), TerminalTextSearchSessionEntity
{
  // The nullable cast lets an absent value read back as null. The non-null properties below use
  // non-null casts, which throw if the stored value is null.
  override var currentQueryInHistory : kotlin.String?
    get() = RTget(this, entitySchema.currentQueryInHistoryAttr) as kotlin.String?
    set(value) { RTset(this, entitySchema.currentQueryInHistoryAttr, value) }
  override var query : fleet.frontend.editor.TextSearchQuery
    get() = RTget(this, entitySchema.queryAttr) as fleet.frontend.editor.TextSearchQuery
    set(value) { RTset(this, entitySchema.queryAttr, value) }
  override var findInputData : elnovia.model.components.TextInputData
    get() = RTget(this, entitySchema.findInputDataAttr) as elnovia.model.components.TextInputData
    set(value) { RTset(this, entitySchema.findInputDataAttr, value) }
  // The out projection accepts Intervals whose payload is any subtype of MarkupData, and the
  // property may also hold null.
  override var intervals : andel.intervals.Intervals<kotlin.Long, out elnovia.model.components.editor.MarkupData>?
    get() = RTget(this, entitySchema.intervalsAttr) as andel.intervals.Intervals<kotlin.Long, out elnovia.model.components.editor.MarkupData>?
    set(value) { RTset(this, entitySchema.intervalsAttr, value) }
  override var mode : fleet.frontend.editor.SearchMode
    get() = RTget(this, entitySchema.modeAttr) as fleet.frontend.editor.SearchMode
    set(value) { RTset(this, entitySchema.modeAttr, value) }
  override var rangeThreshold : fleet.frontend.editor.TextSearchRangeThreshold
    get() = RTget(this, entitySchema.rangeThresholdAttr) as fleet.frontend.editor.TextSearchRangeThreshold
    set(value) { RTset(this, entitySchema.rangeThresholdAttr, value) }
  override var replaceInputData : elnovia.model.components.TextInputData
    get() = RTget(this, entitySchema.replaceInputDataAttr) as elnovia.model.components.TextInputData
    set(value) { RTset(this, entitySchema.replaceInputDataAttr, value) }
  override var searchStatus : fleet.frontend.editor.TextSearchStatus
    get() = RTget(this, entitySchema.searchStatusAttr) as fleet.frontend.editor.TextSearchStatus
    set(value) { RTset(this, entitySchema.searchStatusAttr, value) }
  // The value is cast to Number and then converted with toLong, so a value stored as another
  // numeric type still reads correctly. For example, an Int 7 reads back as 7L instead of failing
  // a direct Long cast.
  override var totalCount : kotlin.Long
    get() = (RTget(this, entitySchema.totalCountAttr) as kotlin.Number).toLong()
    set(value) { RTset(this, entitySchema.totalCountAttr, value) }
  // This is the one attribute that the registrar declares for this type itself. The other nine are
  // bound from supertype properties.
  override var outputHolderEntity : fleet.common.run.api.output.EntityWithOutput
    get() = RTget(this, entitySchema.outputHolderEntityAttr) as fleet.common.run.api.output.EntityWithOutput
    set(value) { RTset(this, entitySchema.outputHolderEntityAttr, value) }
}
