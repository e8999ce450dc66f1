/*
 * Renders the debug view as an outer split whose direction, stretch policy and state come from the
 * constructor. Its first pane nests a vertical split. That split's state comes from
 * initDebugViewSplitState, using a key chosen by whether the view is in the bottom panel, and its
 * content is built by DebugViewRenderDebugViewEntityClosure1x1x1x1. The second pane depends on the
 * debug session of the selected run node. With no session it stays empty. With a session that has
 * no suspension it shows a placeholder, and otherwise it shows the variables. Each call to
 * Runtime.enterScope is paired with a Runtime.exitScope on the same context, and the calls nest.
 */
package fleet.frontend.debug

import androidx.compose.runtime.Composable

import androidx.compose.ui.Modifier
import fleet.common.debug.debugSession
import fleet.common.debug.suspension
import fleet.common.run.api.RunNodeEntity
import fleet.compose.foundation.focusBindingGroup
import fleet.frontend.navigation.ViewEntity
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.impl.Runtime
import elnovia.ui.components.split.SplitContext
import elnovia.ui.components.split.SplitDirection
import elnovia.ui.components.split.SplitModel
import elnovia.ui.components.split.SplitState
import elnovia.ui.components.split.StretchPolicy
import elnovia.ui.components.split.splitView

/**
 * Holds the values captured from the surrounding render code, and is then invoked as a composable
 * function of the context.
 */
internal class DebugViewRenderDebugViewEntityClosure(
    private val firstSplitDirection: SplitDirection,
    private val splitStretchPolicy: StretchPolicy,
    private val splitState: StateCell<SplitState>,
    private val debugViewEntity: DebugViewEntity,
    private val isInBottomPanel: Boolean,
    private val processesWithDebugSession: List<RunNodeEntity>,
    private val viewEntity: ViewEntity<*>,
) : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(context: ElnoviaContext) {
        with(context) {
            // The scope opened here is closed at the end of invoke, after the outer split has been
            // emitted.
            Runtime.enterScope(context, 351)
            val splitContent: @Composable SplitContext.(SplitModel) -> Unit = {
                // First pane holds a nested vertical split whose proportions depend on the panel the view is in.
                val firstPane: @Composable ElnoviaContext.() -> Unit = {
                    Runtime.enterScope(this, 341)
                    val (innerSplitStretchPolicy, innerSplitState) = initDebugViewSplitState(
                        debugViewEntity,
                        if (isInBottomPanel) {
                            // The key depends only on the panel placement; the 0.3f passed below
                            // is the same in both cases.
                            DebugSplitKeys.ProcessesToThreadsHorizontal
                        } else {
                            DebugSplitKeys.ProcessesToThreadsVertical
                        },
                        0.3f,
                    )
                    Runtime.exitScope(this)
                    Runtime.enterScope(this, 348)
                    splitView(
                        SplitDirection.VERTICAL,
                        innerSplitStretchPolicy,
                        splitState = innerSplitState,
                        content = Runtime.closure(
                            arrayOf<Any?>(debugViewEntity, processesWithDebugSession, viewEntity),
                            DebugViewRenderDebugViewEntityClosure1x1x1x1(debugViewEntity, processesWithDebugSession, viewEntity),
                        ),
                    )
                    Runtime.exitScope(this)
                }
                first(
                    builder = Runtime.closure(
                        arrayOf<Any?>(debugViewEntity, isInBottomPanel, processesWithDebugSession, viewEntity),
                        firstPane,
                    ),
                )

                // Second pane shows the variables of the selected session, or a placeholder while it is not suspended.
                val secondPane: @Composable ElnoviaContext.() -> Unit = {
                    debugViewEntity.selectedRunNode?.debugSession?.let { session ->
                        if (session.suspension == null) {
                            // A session that exists but is not suspended shows the placeholder. If
                            // there is no selected node or no session, the let is skipped and
                            // nothing is drawn.
                            Runtime.enterScope(this, 349)
                            noSuspensionPlaceholder(session)
                            Runtime.exitScope(this)
                        } else {
                            Runtime.enterScope(this, 350)
                            // The focus binding group tags this view as the Watches focus place.
                            VariablesView(viewEntity, session, Modifier.focusBindingGroup(DebugViewFocusPlace.Watches))
                            Runtime.exitScope(this)
                        }
                    }
                }
                second(
                    builder = Runtime.closure(
                        arrayOf<Any?>(debugViewEntity, viewEntity),
                        secondPane,
                    ),
                )
            }
            // The array lists the four constructor values that the content lambda reads. The
            // split's direction, policy and state are passed directly.
            splitView(
                firstSplitDirection,
                splitStretchPolicy,
                splitState = splitState,
                content = Runtime.closure(
                    arrayOf<Any?>(debugViewEntity, isInBottomPanel, processesWithDebugSession, viewEntity),
                    splitContent,
                ),
            )
            // Closes the scope opened at the start of invoke; it must stay after splitView so that
            // the split is emitted inside it.
            Runtime.exitScope(context)
        }
    }
}
