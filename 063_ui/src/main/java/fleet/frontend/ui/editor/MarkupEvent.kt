/*
 * Events for a pass over markup ranges, each with an id, a document offset and a fixed priority:
 * disable start 0, disable end 1, markup start 3, markup end 4. Only a disable start carries a
 * filter over markup intervals.
 */
package fleet.frontend.ui.editor

import andel.intervals.Interval
import elnovia.model.components.editor.MarkupData

internal sealed class MarkupEvent(val id: Long, val offset: Long, val priority: Int) {
  class DisableMarkupStart(id: Long, offset: Long,
                           val filter: (Interval<Long, MarkupData>) -> Boolean) : MarkupEvent(id,
                                                                                              offset, 0)
  class DisableMarkupEnd(id: Long, offset: Long) : MarkupEvent(id, offset, 1)
  class MarkupStart(id: Long, offset: Long, val markup: Interval<Long, MarkupData>) : MarkupEvent(
    id, offset,
    3)

  class MarkupEnd(id: Long, offset: Long) : MarkupEvent(id, offset, 4)
}
