/*
 * Change callback that stores a computed side-by-side diff on the tab. In the same change it
 * replaces the markup attribute of both side markup entities.
 */
package fleet.diff.frontend

import andel.intervals.Intervals
import andel.lines.GutterWidget
import andel.lines.Interline

import com.jetbrains.rhizomedb.ChangeScope

import fleet.diff.common.SideBySideDiff

import elnovia.model.components.editor.MarkupData

internal class DiffTabEntityUpdateTabDiffClosure1x2x1(
  val tab: DiffTab,
  val diff: SideBySideDiff,
  val leftMarkup: Intervals<Long, MarkupData>,
  val addedInterlines: Intervals<Long, Interline>,
  val leftWidgets: Intervals<Long, GutterWidget>,
  val rightMarkup: Intervals<Long, MarkupData>,
  val deletedInterlines: Intervals<Long, Interline>,
  val rightWidgets: Intervals<Long, GutterWidget>
) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    tab.diff = diff
    // The left side takes the added interlines and the right side the deleted ones. Each side's
    // markup, interlines and gutter widgets are written together as one value.
    change[tab.leftMarkup, DiffSideEditorMarkupEntity.MarkupAttr] = DiffSideEditorMarkup(leftMarkup, addedInterlines, leftWidgets)
    change[tab.rightMarkup, DiffSideEditorMarkupEntity.MarkupAttr] = DiffSideEditorMarkup(rightMarkup, deletedInterlines, rightWidgets)
  }
}
