/*
 * Click handler for a type card in the expanded view: it focuses the editor, then in a saga flips
 * that type in the problems-view filter set and writes the result back in a transaction.
 */
package fleet.frontend.code.daemon.ui

import com.jetbrains.rhizomedb.entity
import fleet.common.document.EditorEntity
import fleet.frontend.editor.components.DaemonInfoType
import fleet.frontend.editor.components.ProblemsViewEntity
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga

internal class EditorFileStatusCardsExpandedClosure1x1x3x1(
    private val requestEditorFocus: () -> Unit,
    private val pluginScope: PluginScope,
    private val editorEntity: EditorEntity,
    private val type: DaemonInfoType,
    private val typeToCountList: List<Pair<DaemonInfoType, Int>>
) : () -> Unit {
    override fun invoke() {
        requestEditorFocus()
        saga(pluginScope, editorEntity) {
            // The !! requires a problems view entity to exist for this editor; without one this
            // throws inside the saga.
            val problemsView = ProblemsViewEntity.editorAttr.entity(editorEntity)!!
            // Working on a mutable copy leaves the entity's stored filters unchanged until the
            // update inside change.
            val newFilters = problemsView.filters.toMutableSet()
            if (newFilters.contains(type))
                newFilters.remove(type)
            else
                newFilters.add(type)
            change {
                // all types selected means no filtering
                updateProblemsViewEntity(
                    problemsView,
                    if (newFilters.size == typeToCountList.size) {
                        emptySet()
                    }
                    else {
                        newFilters
                    }
                )
            }
        }
    }
}
