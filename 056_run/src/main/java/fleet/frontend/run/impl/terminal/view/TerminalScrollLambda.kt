/*
 * Wraps the terminal content in a scroll container and attaches folding actions through the
 * current plugin scope. A flag decides the scroll direction, and the scrollbars show on hover. The
 * scroll position lives in the supplied scroll state cell. The content is a ScrollbarLambda built
 * from the other fields, including the focus holder filled in by TerminalMeasureLambda. Of all the
 * fields, only isHorizontallyScrollable and scrollStateCell stay here rather than being passed on
 * to the content.
 */
package fleet.frontend.run.impl.terminal.view

import androidx.compose.runtime.Composable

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
import elnovia.impl.Runtime
import elnovia.ui.components.ScrollBarVisibility
import elnovia.ui.components.scroll
import elnovia.ui.core.ScrollDirection
import elnovia.ui.core.ScrollState

/**
 * Scrollable container hosting the terminal content, with folding actions attached.
 */
internal class TerminalScrollLambda(
    private val isHorizontallyScrollable: Boolean,
    private val terminalStateCell: Cell<TerminalState>,
    private val scrollStateCell: StateCell<ScrollState>,
    private val paddingWidth: Dp,
    private val outputHolder: EntityWithOutput,
    private val viewId: String,
    private val composableTextCell: StateCell<String>,
    private val editorModel: TerminalEditorModel,
    private val visibleOffsets: StateCell<VisibleOffsets>,
    private val searchSessionEntity: TerminalTextSearchSessionEntity?,
    private val textSpec: TextSpec,
    private val input: Channel<Blob>,
    private val selectorState: StateCell<Any?>,
    private val isClearTerminalEnabled: (RunConfigEntity?, EntityWithOutput) -> Boolean,
    private val onClearTerminal: (PluginScope, EntityWithOutput, TerminalState) -> Unit,
    private val enableInputHandler: Boolean,
    private val gutterWidth: StateCell<Dp>,
    private val focusState: MutableState<FocusState?>,
) : @Composable (ElnoviaContext) -> Unit {

    @Composable override fun invoke(context: ElnoviaContext) {
        // When isHorizontallyScrollable is true, the container scrolls on both axes; when it is
        // false, it scrolls only vertically.
        val direction = if (isHorizontallyScrollable) ScrollDirection.BOTH else ScrollDirection.VERTICAL
        // The scrollbar mode is fixed and does not depend on any field.
        val scrollBarVisibility = ScrollBarVisibility.SHOW_ON_HOVER
        // Folding actions use the LocalPluginScope value current in this context, plus the
        // terminal state cell that is also handed to the content.
        val modifier = Modifier.foldingActions(context.getCurrent(LocalPluginScope), terminalStateCell)
        // Holds the same sixteen values given to ScrollbarLambda, in the same order, for
        // Runtime.closure. The direction flag and the scroll state cell are absent because the
        // scroll call consumes them itself. A new ScrollbarLambda parameter belongs in this array
        // as well.
        val capturedObjects = arrayOf<Any?>(
            paddingWidth,
            outputHolder,
            viewId,
            terminalStateCell,
            composableTextCell,
            editorModel,
            visibleOffsets,
            searchSessionEntity,
            textSpec,
            input,
            selectorState,
            isClearTerminalEnabled,
            onClearTerminal,
            enableInputHandler,
            gutterWidth,
            focusState,
        )
        // The scroll call receives the state cell itself rather than its current value, together
        // with the ScrollbarLambda closure as the content placed inside the scrolled area.
        context.scroll(
            direction = direction,
            scrollBarVisibility = scrollBarVisibility,
            state = scrollStateCell,
            modifier = modifier,
            content = Runtime.closure(capturedObjects, ScrollbarLambda(
                paddingWidth = paddingWidth,
                outputHolder = outputHolder,
                viewId = viewId,
                terminalStateCell = terminalStateCell,
                composableTextCell = composableTextCell,
                editorModel = editorModel,
                visibleOffsets = visibleOffsets,
                searchSessionEntity = searchSessionEntity,
                textSpec = textSpec,
                input = input,
                selectorState = selectorState,
                isClearTerminalEnabled = isClearTerminalEnabled,
                onClearTerminal = onClearTerminal,
                enableInputHandler = enableInputHandler,
                gutterWidth = gutterWidth,
                focusState = focusState,
            )),
        )
    }
}
