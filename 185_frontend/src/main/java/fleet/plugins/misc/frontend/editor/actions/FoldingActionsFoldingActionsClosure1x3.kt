/*
 * Builds the presenter for a folding action that toggles the region foldableByCaret picks for each
 * caret, then moves the carets to the positions it returns. Regions and carets are read while
 * presenting. The toggling and the caret moves happen later in one callback, with the folds
 * toggled first. If there is no layout, no intent is registered.
 */
package fleet.plugins.misc.frontend.editor.actions

import andel.editor.moveCarets
import andel.intervals.IntervalsQuery
import andel.lines.Fold
import fleet.common.document.EditorEntity
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.allowSupervisor
import fleet.frontend.actions.intentDynamic
import fleet.frontend.editor.layout
import fleet.frontend.editor.navigate
import fleet.kernel.plugins.ContributionScope
import elnovia.model.ActionBuilder
import elnovia.model.CommonDataKeys
import elnovia.model.Presenter
import elnovia.model.Requirement
import elnovia.ui.components.editor.EditorModel

internal class FoldingActionsFoldingActionsClosure1x3(private val scope: ContributionScope) : (ActionBuilder) -> Presenter {

    override fun invoke(actionBuilder: ActionBuilder): Presenter {

        val editorEntityRequirement: Requirement<EditorEntity> = actionBuilder.required(FleetDataKeys.editorEntity)

        val editorModelRequirement: Requirement<EditorModel> = actionBuilder.required(CommonDataKeys.editorModel)

        val foldableRegionsRequirement: Requirement<IntervalsQuery<*, Fold>> = actionBuilder.required(CommonDataKeys.foldableRegions)

        actionBuilder.allowSupervisor()

        return actionBuilder.intentDynamic {
            val editorEntity = getValue(editorEntityRequirement)
            // This presenter registers nothing when there is no layout here; the callback below rechecks it
            // and skips folding when it is gone.
            val foldingView = editorEntity.layout ?: return@intentDynamic
            val folds = foldingView.editorMarkup.folds
            // foldableByCaret gives a pair or null for each caret. A null drops that caret
            // entirely, and unzip splits the remaining pairs into two index-aligned lists.
            val caretsAndFolds = getValue(editorModelRequirement).editor.multiCaret.carets.mapNotNull { caret ->
                foldableByCaret(getValue(foldableRegionsRequirement), caret, folds)
            }.unzip()
            val selectedCarets = caretsAndFolds.component1()
            val selectedFolds = caretsAndFolds.component2()

            intentCallback(scope.contributorScope) {
                // The layout is looked up again when the callback runs, so if it has gone by then,
                // only the carets move.
                editorEntity.layout?.also { layout ->
                    layout.toggleFolds(this, selectedFolds, emptyList())
                }
                editorEntity.navigate(this) {
                    // Null carets are filtered out here, so a pair can still toggle its fold
                    // without moving any caret.
                    moveCarets(selectedCarets.filterNotNull())
                }
            }
        }
    }
}
