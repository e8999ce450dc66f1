/*
 * Renders a terminal view as a composable that is called with an Elnovia context. It builds a
 * scroll container whose modifier carries folding actions, and inside it a Box that holds the
 * padded terminal editor and a gutter layer. The editor reports its EditorData through a callback
 * into a local state cell, and the gutter reads that cell, so the gutter follows the data the
 * editor last published. Every constructor value is only read here or passed on to
 * terminalEditorData, terminalGutterContent or the scroll call.
 */
package fleet.frontend.run.impl.terminal.view

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.unit.Dp
import fleet.common.run.api.RunConfigEntity
import fleet.common.run.api.output.EntityWithOutput
import fleet.compose.theme.text.TextSpec
import fleet.frontend.LocalPluginScope
import fleet.frontend.run.impl.terminal.TerminalState
import fleet.frontend.run.impl.terminal.VisibleOffsets
import fleet.kernel.plugins.PluginScope
import fleet.rpc.core.Blob
import kotlinx.coroutines.channels.Channel
import elnovia.Cell
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.state
import elnovia.ui.withModifier
import elnovia.ui.components.ScrollBarVisibility
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.InterlineHostKey
import elnovia.ui.components.editor.createInterlineHostId
import elnovia.ui.components.scroll
import elnovia.ui.core.ScrollDirection
import elnovia.ui.core.ScrollState

/**
 * Implements the composable function type (ElnoviaContext) -> Unit, so an instance can be passed
 * wherever such a composable lambda is expected. Any shared cell given here, such as
 * terminalStateCell or scrollStateCell, may be read or written by the editor and gutter code it is
 * forwarded to.
 */
internal class TerminalLayout(
    private val isHorizontallyScrollable: Boolean,
    private val terminalStateCell: Cell<TerminalState>,
    private val scrollStateCell: StateCell<ScrollState>,
    private val paddingWidth: Dp,
    private val outputHolder: EntityWithOutput,
    private val viewId: String,
    private val composableTextCell: StateCell<String>,
    private val editorModel: TerminalEditorModel,
    private val visibleOffsets: StateCell<VisibleOffsets>,
    private val searchSessionEntity: TerminalTextSearchSessionEntity,
    private val textSpec: TextSpec,
    private val input: Channel<Blob>,
    private val selectorState: StateCell<Any?>,
    private val isClearTerminalEnabled: (RunConfigEntity?, EntityWithOutput) -> Boolean,
    private val onClearTerminal: (PluginScope, EntityWithOutput, TerminalState) -> Unit,
    private val enableInputHandler: Boolean,
    private val gutterWidth: StateCell<Dp>,
    private val focusState: MutableState<FocusState>,
) : @Composable (ElnoviaContext) -> Unit {
    /**
     * Called with the Elnovia context of the place where the terminal is shown; LocalPluginScope
     * must be available there.
     */
    @Composable override fun invoke(layoutTerminal: ElnoviaContext) {
        layoutTerminal.apply {
            // Scrolling covers both axes only when isHorizontallyScrollable is true; for example,
            // false gives ScrollDirection.VERTICAL, and long lines are not scrolled sideways.
            val direction = if (isHorizontallyScrollable) ScrollDirection.BOTH else ScrollDirection.VERTICAL
            // Scroll bars use SHOW_ON_HOVER whichever direction was chosen above.
            val alwaysBars = ScrollBarVisibility.SHOW_ON_HOVER
            // Read once during composition so that the folding-actions modifier below receives the
            // plugin scope of this composition.
            val pluginScope = LocalPluginScope.current
            layoutTerminal.scroll(
                direction = direction,
                scrollBarsVisibility = alwaysBars,
                scrollState = scrollStateCell,
                modifier = run {
                    // Starts from the empty Modifier and adds only the folding actions, which get
                    // the plugin scope and the terminal state cell.
                    var modifier: Modifier = Modifier
                    modifier = modifier.foldingActions(pluginScope, terminalStateCell)
                    modifier
                },
                content = elnovia.impl.Runtime.closure(
                    paddingWidth, outputHolder, viewId, terminalStateCell, composableTextCell, editorModel, visibleOffsets, searchSessionEntity, textSpec, input, selectorState, isClearTerminalEnabled, onClearTerminal, enableInputHandler, gutterWidth
                ) { scrollScope ->
                    scrollScope.apply {
                        // The key is built from an id made in this scroll content and is handed to
                        // terminalEditorData.
                        val id = createInterlineHostId()
                        val interlineHostKey = InterlineHostKey(id)
                        // Starts as null, so the gutter is first composed with null until the
                        // editor calls onEditorDataChanged.
                        val editorDataCell = state<EditorData?> { null }

                        // Two children are placed in this Box: the padded editor first, then the
                        // gutter sized to the Box.
                        this.Box(propagateMinConstraints = true, content = elnovia.impl.Runtime.closure(
                            paddingWidth, outputHolder, viewId, terminalStateCell, composableTextCell, editorModel, visibleOffsets, searchSessionEntity, textSpec, input, selectorState, interlineHostKey, isClearTerminalEnabled, onClearTerminal, enableInputHandler, editorDataCell, gutterWidth
                        ) { boxScope ->
                            boxScope.apply {
                                // Horizontal padding of paddingWidth is applied on both sides of
                                // the editor only; the gutter Box below is outside this modifier.
                                this.withModifier(
                                    modifier = Modifier.padding(horizontal = paddingWidth),
                                    content = elnovia.impl.Runtime.closure(outputHolder, viewId, terminalStateCell, composableTextCell, editorModel, visibleOffsets, searchSessionEntity, textSpec, input, selectorState, interlineHostKey, isClearTerminalEnabled, onClearTerminal, enableInputHandler, editorDataCell) {
                                        // Each EditorData the editor produces is written into
                                        // editorDataCell by the onEditorDataChanged callback, and
                                        // the gutter below reads that cell's value.
                                        terminalEditorData(
                                            outputHolder,
                                            viewId,
                                            terminalState = terminalStateCell,
                                            selectorState = selectorState,
                                            composableTextCell = composableTextCell,
                                            editorModel = editorModel,
                                            visibleOffsets = visibleOffsets,
                                            searchSessionEntity = searchSessionEntity,
                                            textSpec = textSpec,
                                            outputChannel = input,
                                            interlineHostKey = interlineHostKey,
                                            isClearTerminalEnabled = isClearTerminalEnabled,
                                            onClearTerminal = onClearTerminal,
                                            enableInputHandler = enableInputHandler,
                                            onEditorDataChanged = { data ->
                                                editorDataCell.value = data
                                            }
                                        )
                                    }
                                )

                                // matchParentSize gives the gutter layer the same size as the
                                // enclosing Box, so it lies over the editor area.
                                Box(
                                    propagateMinConstraints = true,
                                    modifier = Modifier.matchParentSize(),
                                    content = elnovia.impl.Runtime.closure(editorDataCell, gutterWidth) {
                                        // terminalGutterContent returns a composable that is
                                        // invoked straight away with (). It receives the current
                                        // value of editorDataCell, which may still be null,
                                        // together with gutterWidth and focusState.
                                        terminalGutterContent(editorDataCell.value, gutterWidth, focusState)()
                                    }
                                )
                            }
                        })
                    }
                }
            )
        }
    }
}
