/*
 * Lays the terminal out from a line count and a line height. It counts the terminal's lines and
 * takes the line height from the monospaced font metrics. It then hands both to layoutTerminal,
 * together with a focus-tracking modifier and the scrollable content. Focus changes are written
 * into a remembered holder that starts as null. That holder is passed on to TerminalScrollLambda,
 * which receives every constructor value except the font metrics. The terminalContent extension
 * builds a TerminalMeasureLambda from its arguments and invokes it at once on the receiving
 * context.
 */
package fleet.frontend.run.impl.terminal.view

import androidx.compose.runtime.Composable

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.unit.Dp

import fleet.common.run.api.RunConfigEntity
import fleet.common.run.api.output.EntityWithOutput
import fleet.compose.foundation.focusBindingGroup
import fleet.compose.theme.text.TextSpec
import fleet.frontend.editor.EditorLayoutFocusPlace
import fleet.frontend.run.impl.terminal.TerminalState
import fleet.frontend.run.impl.terminal.VisibleOffsets
import fleet.kernel.plugins.PluginScope
import fleet.rpc.core.Blob

import kotlinx.coroutines.channels.Channel

import elnovia.Cell
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.impl.Runtime
import elnovia.memo
import elnovia.ui.components.editor.MonospacedFontMetrics
import elnovia.ui.core.ScrollState

/**
 * Measures the terminal content and lays it out inside a focus-tracking container.
 */
internal class TerminalMeasureLambda(
    private val terminalStateCell: Cell<TerminalState>,
    private val monospacedFontMetrics: MonospacedFontMetrics,
    private val isHorizontallyScrollable: Boolean,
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
) : @Composable (ElnoviaContext) -> Unit {

    /**
     * The focus holder is obtained through context.remember, so a later run of this method can
     * reuse it and keep the value recorded by the listener.
     */
    @Composable override fun invoke(context: ElnoviaContext) {
        // Last known focus state of the terminal, updated by the focus listener below
        val focusState: MutableState<FocusState?> = context.remember { mutableStateOf<FocusState?>(null) }

        // Number of lines in the terminal, recomputed when the terminal state changes
        val lineCountLambda = run {
            // Only the terminal state cell is listed for the line-count closure, because
            // TerminalLineCountLambda is built from that cell alone.
            val observedCells = arrayOf<Any?>(terminalStateCell)
            Runtime.closure(observedCells, TerminalLineCountLambda(terminalStateCell))
        }
        // The memoised result is cast to Int, so anything else returned by TerminalLineCountLambda
        // would throw ClassCastException here instead of reaching layoutTerminal.
        val lineCount = context.memo(lineCountLambda) as Int
        val effectiveLineHeight = monospacedFontMetrics.effectiveLineHeight

        // Despite its name, this modifier only stores each focus change in focusState and joins
        // the Editor focus binding group, the same place that FocusEditorLambda moves the selector
        // to.
        val resizeModifier = Modifier.onFocusChanged(
            Runtime.closure<(FocusState) -> Unit>(emptyArray<Any?>(), { state: FocusState -> focusState.value = state })
        ).focusBindingGroup(EditorLayoutFocusPlace.Editor)

        // The line count and the line height are passed as separate values; the terminal body is
        // passed as a closure for layoutTerminal to run.
        context.layoutTerminal(
            lineCount,
            effectiveLineHeight,
            resizeModifier,
            run {
                // Lists, in constructor order, the values given to TerminalScrollLambda for
                // Runtime.closure; the font metrics are used only in this class and do not appear.
                val capturedObjects = arrayOf<Any?>(
                    isHorizontallyScrollable,
                    terminalStateCell,
                    scrollStateCell,
                    paddingWidth,
                    outputHolder,
                    viewId,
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
                )
                // The scroll lambda also receives focusState, the holder written by the listener
                // above, so content further down can read the terminal's last focus state without
                // registering a listener of its own.
                Runtime.closure(capturedObjects, TerminalScrollLambda(
                    isHorizontallyScrollable = isHorizontallyScrollable,
                    terminalStateCell = terminalStateCell,
                    scrollStateCell = scrollStateCell,
                    paddingWidth = paddingWidth,
                    outputHolder = outputHolder,
                    viewId = viewId,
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
                ))
            },
        )
    }
}

/** The terminal measured in lines of [monospacedFontMetrics] and laid out in its scroll container, with its gutter. */
@Composable
internal fun ElnoviaContext.terminalContent(
  terminalStateCell: Cell<TerminalState>,
  monospacedFontMetrics: MonospacedFontMetrics,
  isHorizontallyScrollable: Boolean,
  scrollStateCell: StateCell<ScrollState>,
  paddingWidth: Dp,
  outputHolder: EntityWithOutput,
  viewId: String,
  composableTextCell: StateCell<String>,
  editorModel: TerminalEditorModel,
  visibleOffsets: StateCell<VisibleOffsets>,
  searchSessionEntity: TerminalTextSearchSessionEntity?,
  textSpec: TextSpec,
  input: Channel<Blob>,
  selectorState: StateCell<Any?>,
  isClearTerminalEnabled: (RunConfigEntity?, EntityWithOutput) -> Boolean,
  onClearTerminal: (PluginScope, EntityWithOutput, TerminalState) -> Unit,
  enableInputHandler: Boolean,
  gutterWidth: StateCell<Dp>,
) {
  // Builds a new TerminalMeasureLambda on each call and invokes it immediately with this context,
  // so the class's fields are exactly this call's arguments.
  TerminalMeasureLambda(
    terminalStateCell, monospacedFontMetrics, isHorizontallyScrollable, scrollStateCell, paddingWidth, outputHolder, viewId,
    composableTextCell, editorModel, visibleOffsets, searchSessionEntity, textSpec, input, selectorState, isClearTerminalEnabled,
    onClearTerminal, enableInputHandler, gutterWidth,
  )(this)
}
