/*
 * Adds a TestInlay spanning the primary caret's selection to the inlay markup of the editor
 * layout, inside a change. It resolves the editor and its layout from the action context and
 * appends one interval with a fresh id. It then stores a copy of the editor markup carrying the
 * new inlay set.
 */
package fleet.plugins.devkit.frontend

import andel.intervals.Interval
import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.actions.getEditorEntity
import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.editor.getLayout
import fleet.frontend.editor.getMultiCaret
import fleet.util.nextLongValue
import elnovia.model.ActionContext

internal class TestInlayActionsTestInlaysClosure2x1(private val actionContext: ActionContext) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    // A missing editor or layout throws Error, which aborts the change rather than skipping it.
    val editorEntity = actionContext.getEditorEntity() ?: throw Error("No editor")
    val editorLayoutEntity = editorEntity.getLayout() ?: throw Error("No layout")
    val markup = editorLayoutEntity.editorMarkup.inlays
    // With an empty selection, start equals end, so the inlay becomes a zero-length interval at
    // the caret.
    val primaryCaret = editorEntity.getMultiCaret().primaryCaret
    val pv = markup.addIntervals(listOf(
      Interval(
        id = nextLongValue(),
        start = primaryCaret.selection.start,
        end = primaryCaret.selection.end,
        isSticky = false,
        isLeaning = false,
        value = TestInlay()
      )
    ))
    // Only the inlays field is replaced; the data-class copy carries every other editorMarkup
    // field over unchanged.
    changeScope.set(editorLayoutEntity, EditorLayoutEntity.editorMarkupAttr, editorLayoutEntity.editorMarkup.copy(inlays = pv))
  }
}
