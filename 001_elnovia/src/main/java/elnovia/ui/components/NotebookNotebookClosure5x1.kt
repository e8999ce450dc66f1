/*
 * Renders a notebook as a Column whose content is passed to the caller-supplied notebookWrapper.
 * Inside the wrapper, a focus-binding modifier built from cellFocusBinding is applied around
 * NotebookNotebookClosure5x1x1x1x1, which receives the cell states, the per-cell render function
 * and the separator. The class is itself the composable function value, so invoking it with a
 * context runs the whole chain. Each enterScope is paired with an exitScope on the same context:
 * the outer pair surrounds the Column and the inner pair surrounds the wrapper's content.
 */
package elnovia.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import fleet.compose.foundation.FocusBinding
import fleet.compose.foundation.focusBinding
import elnovia.ElnoviaContext
import elnovia.impl.Runtime
import elnovia.ui.withModifier

internal class NotebookNotebookClosure5x1<ID, State>(
    public val notebookWrapper: @Composable ColumnScope.(@Composable ElnoviaContext.() -> Unit) -> Unit,
    public val cellFocusBinding: FocusBinding<ID>,
    public val cellStates: List<NotebookCellState<ID, State>>,
    public val cellRenderFn: @Composable (ElnoviaContext.(ID, State) -> Unit),
    public val separator: @Composable (ElnoviaContext.(Int) -> Unit),
) : @Composable (ElnoviaContext) -> Unit {
    @Composable
    override fun invoke(scroll: ElnoviaContext): Unit {
        Runtime.enterScope(scroll, 1392)
        Column(
            content = Runtime.closure(
                arrayOf(
                    notebookWrapper,
                    cellFocusBinding,
                    cellStates,
                    cellRenderFn,
                    separator,
                ),
            ) {
                val column: ColumnScope = this
                // The wrapper gets the column scope as its receiver, plus a content lambda that it
                // invokes itself. So the focus binding and the cells appear only where the wrapper
                // draws that lambda.
                notebookWrapper.invoke(
                    column,
                    Runtime.closure(
                        arrayOf(
                            cellFocusBinding,
                            cellStates,
                            cellRenderFn,
                            separator,
                        ),
                    ) {
                        val wrapper: ElnoviaContext = this
                        Runtime.enterScope(wrapper, 1391)
                        // Modifier.focusBinding ties the cell content to cellFocusBinding. It is
                        // applied here, inside the wrapper, rather than on the outer Column.
                        wrapper.withModifier(
                            modifier = Modifier.focusBinding(cellFocusBinding),
                            content = Runtime.closure(
                                arrayOf(
                                    cellStates,
                                    cellRenderFn,
                                    separator,
                                ),
                                NotebookNotebookClosure5x1x1x1x1(cellStates, cellRenderFn, separator),
                            ),
                        )
                        // This closes the scope opened just above on the same wrapper context. It
                        // has to stay after withModifier so that the cell content is composed
                        // inside that scope.
                        Runtime.exitScope(wrapper)
                    },
                )
            },
        )
        Runtime.exitScope(scroll)
    }
}
