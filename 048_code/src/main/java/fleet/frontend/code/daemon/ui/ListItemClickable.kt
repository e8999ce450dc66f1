/*
 * Draws one row of the problems list inside a context menu that offers copying the problem's
 * description. The expanded flag chooses the content: listCellExpanded receives the fixes state,
 * editor and primary-fix shortcut flag, while listCell receives the row's index and count,
 * markupData, and a background that depends on hover. The line number and its font are passed on
 * in both cases. The closure only forwards its captured values and holds no state of its own.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.runtime.Composable

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import fleet.common.document.EditorEntity
import fleet.compose.theme.components.MenuItem
import fleet.compose.theme.components.withMenu
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.TextSpec
import fleet.compose.theme.theme
import fleet.frontend.actions.windowManager
import fleet.frontend.clipboard.putToClipboard
import fleet.frontend.code.daemon.DaemonDiagnosticsPostline
import fleet.frontend.editor.components.ProblemsViewEntity
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import kotlin.Pair
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.components.list.ListItemOpts

/**
 * problem is a pair whose second element supplies the copied description.
 */
internal class ProblemsViewListItemClosure1x1(
    private val pluginScope: PluginScope,
    private val problem: Pair<Long, DaemonDiagnosticsPostline>,
    private val expanded: Boolean,
    private val lineNumber: Long,
    private val lineNumberFont: TextSpec,
    private val editor: EditorEntity,
    private val fixesState: StateCell<List<DaemonFix>?>,
    private val entity: ProblemsViewEntity,
    private val applyingPrimaryFixShortcut: MutableState<Boolean>,
    private val idx: Int,
    private val count: Int,
    private val markupData: DaemonDiagnosticsPostline,
    private val opts: ListItemOpts,
    private val fillColor: Color,
) : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(context: ElnoviaContext) {
        with(context) {
            // The menu builder ignores its argument and builds a fresh one-item list every time it
            // is called.
            withMenu({ _ ->
                listOf<MenuItem>(
                    MenuItem.Action("Copy Problem Description") { ac ->
                        pluginScope.saga {
                            ac.windowManager.putToClipboard(problem.second.description)
                        }
                    }
                )
            }) {
                // Only the expanded branch uses fixesState, entity and applyingPrimaryFixShortcut.
                if (expanded) {
                    listCellExpanded(
                        lineNumber = lineNumber,
                        lineNumberFont = lineNumberFont,
                        problem = problem,
                        fixesState = fixesState,
                        entity = entity,
                        editorEntity = editor,
                        applyingPrimaryFixShortcut = applyingPrimaryFixShortcut
                    )
                } else {
                    // The background is picked on each composition: the theme's hovered list-item
                    // color while opts reports a hover, and fillColor otherwise.
                    listCell(
                        idx = idx,
                        count = count,
                        data = markupData,
                        backgroundColor = if (opts.isHovered) theme.get(ThemeKeys.listItemBackgroundHovered) else fillColor,
                        lineNumber = lineNumber,
                        lineNumberFont = lineNumberFont,
                    )
                }
            }
        }
    }
}
