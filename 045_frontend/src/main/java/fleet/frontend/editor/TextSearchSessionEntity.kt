/*
 * Describes a text-search session stored as a rhizomedb entity: each property reads its attribute
 * from the companion's definitions, and the setters write the new value for this entity's eid.
 * totalCount, mode and searchStatus carry serializers, while the other four attributes are
 * transient and carry none.
 */
package fleet.frontend.editor

import andel.intervals.Intervals
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Mixin
import com.jetbrains.rhizomedb.ensureMutable
import com.jetbrains.rhizomedb.setValue
import com.jetbrains.rhizomedb.getOptional
import com.jetbrains.rhizomedb.getRequired
import kotlinx.serialization.builtins.serializer
import elnovia.model.components.TextInputData
import elnovia.model.components.editor.MarkupData

/**
 * Entity representing search session
 */
interface TextSearchSessionEntity : BaseTextSearch {
  /**
   * total count of found matches
   */
  var totalCount: Long
    get() = getRequired(totalCountAttr)
    set(value) {
      // Each setter writes through ensureMutable() to the attribute's underlying attr, keyed by
      // this entity's eid.
      ensureMutable().setValue(eid, totalCountAttr.attr, value)
    }

  /**
   * mode of search session
   */
  var mode: SearchMode
    get() = getRequired(modeAttr)
    set(value) {
      ensureMutable().setValue(eid, modeAttr.attr, value)
    }

  /**
   * Data from input widget
   */
  var findInputData: TextInputData
    get() = getRequired(findInputDataAttr)
    set(value) {
      ensureMutable().setValue(eid, findInputDataAttr.attr, value)
    }

  /**
   * Data from input widget
   */
  var replaceInputData: TextInputData
    get() = getRequired(replaceInputDataAttr)
    set(value) {
      ensureMutable().setValue(eid, replaceInputDataAttr.attr, value)
    }

  /**
   * Read-only, like searchStatus; this interface declares no setter for either.
   */
  val rangeThreshold: TextSearchRangeThreshold
    get() = getRequired(rangeThresholdAttr)

  /**
   * state of the search session
   */
  val searchStatus: TextSearchStatus
    get() = getRequired(searchStatusAttr)

  /**
   * intervals of search matches
   */
  var intervals: Intervals<Long, out MarkupData>?
    get() = getOptional(intervalsAttr)
    set(value) {
      ensureMutable().setValue(eid, intervalsAttr.attr, value)
    }

  /**
   * Same value as intervals, null included.
   */
  val searchIntervals: Intervals<Long, out MarkupData>?
    get() = intervals

  /**
   * Unlike the intervals setter, this one writes through the given ChangeScope and names the
   * entity explicitly with this@TextSearchSessionEntity.
   */
  fun ChangeScope.setSearchIntervals(intervals: Intervals<Long, out MarkupData>?) {
    set(this@TextSearchSessionEntity, intervalsAttr, intervals)
  }

  /**
   * The Mixin holding the attribute definitions is built from this type's class together with
   * BaseTextSearch.
   */
  companion object : Mixin<TextSearchSessionEntity>(
    TextSearchSessionEntity::class,
    BaseTextSearch
  ) {
    /**
     * The strings are the attribute names. The required attributes are read with getRequired, and
     * intervals is optional and read with getOptional.
     */
    val totalCountAttr = requiredValue("totalCount", Long.serializer())
    val modeAttr = requiredValue("mode", SearchMode.serializer())
    val findInputDataAttr = requiredTransient<TextInputData>("findInputData")
    val replaceInputDataAttr = requiredTransient<TextInputData>("replaceInputData")
    val rangeThresholdAttr = requiredTransient<TextSearchRangeThreshold>("rangeThreshold")
    val searchStatusAttr = requiredValue("searchStatus", TextSearchStatus.serializer())
    val intervalsAttr = optionalTransient<Intervals<Long, out MarkupData>>("intervals")
  }
}
