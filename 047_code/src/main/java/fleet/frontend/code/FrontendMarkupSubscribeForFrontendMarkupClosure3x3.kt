/*
 * Transaction callback that replaces a markup entity's intervals with a given list.
 */
package fleet.frontend.code

import andel.intervals.Interval

import com.jetbrains.rhizomedb.ChangeScope

import elnovia.model.components.editor.MarkupData

class FrontendMarkupSubscribeForFrontendMarkupClosure3x3(private val frontendMarkupEntity: DocumentFrontendMarkupEntity,
                                                         private val markupIntervals: List<Interval<Long, MarkupData>>) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    // Builds the new set with the current set's own factory; if intervals is null, it stays null
    // and the list is dropped.
    frontendMarkupEntity.intervals = frontendMarkupEntity.intervals?.factory()?.fromIntervals(markupIntervals)
  }
}
