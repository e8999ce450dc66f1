/*
 * Builds the presenter for a folding action aimed at the widest fold touching each caret's line.
 * It needs the editor entity and editor model and allows a supervisor to run it. If the entity has
 * no layout, no intent callback is registered. Otherwise, the layout and the collected folds go to
 * a separate callback object.
 */
package fleet.plugins.misc.frontend.editor.actions

import andel.editor.Editor
import andel.text.textLines
import fleet.common.document.EditorEntity
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.allowSupervisor
import fleet.frontend.actions.intentDynamic
import fleet.frontend.editor.layout
import fleet.kernel.plugins.ContributionScope
import elnovia.model.ActionBuilder
import elnovia.model.CommonDataKeys
import elnovia.model.Presenter
import elnovia.model.Requirement

internal class FoldingActionsFoldingActionsClosure1x2(private val scope: ContributionScope) : (ActionBuilder) -> Presenter {

    override fun invoke(actionBuilder: ActionBuilder): Presenter {

        val editorEntityRequirement: Requirement<EditorEntity> = actionBuilder.required(FleetDataKeys.editorEntity)

        val editorModelRequirement = actionBuilder.required(CommonDataKeys.editorModel)

        actionBuilder.allowSupervisor()

        return actionBuilder.intentDynamic {
            getValue(editorEntityRequirement).layout?.also { layout ->
                val editor: Editor = getValue(editorModelRequirement).editor
                // the widest fold on each caret's line
                val folds = editor.multiCaret.carets.mapNotNullTo(mutableSetOf()) { caret ->
                    val line = editor.document.text.view().textLines().atCharOffset(caret.offset)
                    layout.editorMarkup.folds.query(
                        line.fromChar,
                        line.toChar
                    )
                        .maxByOrNull {
                            it.to - it.from
                        }
                }
                intentCallback(
                    scope.contributorScope,
                    FoldingActionsFoldingActionsClosure1x2x1x1(layout, folds.toList())
                )
            }
        }
    }
}
