/*
 * Presents an action that turns each caret's non-empty selection into a new fold. The carets and
 * folds are built while presenting. A callback then toggles the folds in the layout and moves the
 * carets, both in the same callback context. Carets with empty selections are neither folded nor
 * moved.
 */
package fleet.plugins.misc.frontend.editor.actions

import andel.editor.Caret
import andel.editor.Editor
import andel.editor.moveCarets
import andel.intervals.Interval
import andel.text.charSequence
import fleet.common.document.EditorEntity
import fleet.frontend.actions.IntentPresenterScope
import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.editor.SimpleFold
import fleet.frontend.editor.layout
import fleet.frontend.editor.navigate
import fleet.kernel.plugins.ContributionScope
import fleet.util.incrementAndGet
import elnovia.model.Propagate
import elnovia.model.Requirement
import elnovia.ui.components.editor.EditorModel

internal class FoldingActionsFoldingActionsClosure1x4x1(
    private val editorModel: Requirement<EditorModel>,
    private val editorEntity: Requirement<EditorEntity>,
    private val scope: ContributionScope,
) : (IntentPresenterScope) -> Unit {

    override fun invoke(intentScope: IntentPresenterScope) {
        val editor: Editor = intentScope.getValue(editorModel).editor
        val text = editor.document.text.view().charSequence()
        val caretsAndFolds: List<Pair<Caret, Interval<Long, SimpleFold>>> =
            editor.multiCaret.carets.mapNotNull { caret ->
                val selection = caret.selection
                if (!selection.isEmpty()) {
                    // a trailing line break is left outside the fold
                    val sel = if (text.subSequence(selection.start.toInt(), selection.end.toInt()).endsWith("\n"))
                        selection.copy(end = selection.end - 1L)
                    else selection
                    // A single fresh value from the shared counter serves as both the interval id
                    // and the SimpleFold id, so each fold gets its own number.
                    val timestamp: Long = EditorLayoutEntity.nextId.incrementAndGet()

                    Pair(
                        caret.copy(
                            caret.position.copy(
                                caret.position.selectionEnd
                            )
                        ),
                        Interval(timestamp, sel, false, false, SimpleFold(timestamp))
                    )
                } else {
                    null
                }
            }
        val (carets, folds) = caretsAndFolds.unzip()
        // The entity is captured now for the callback. If its layout is gone when the callback
        // runs, folding is skipped but the carets still move.
        val ee = intentScope.getValue(editorEntity)
        intentScope.intentCallback(scope.contributorScope) {
            ee.layout?.also { layout ->
                layout.toggleFolds(this, folds, emptyList())
            }
            ee.navigate(this) {
                moveCarets(carets)
            }
        }
        Propagate.STOP
    }
}
