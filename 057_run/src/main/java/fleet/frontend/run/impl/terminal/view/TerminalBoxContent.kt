/*
 * Renders the terminal view inside a box: it keeps a gutter width state, derives a padding width
 * from it, and hands both to measureSize together with the font metrics and resize callback.
 * Inside that measured content it records focus changes, derives the line count and line height,
 * and passes them to layoutTerminal, whose content draws terminalCanvas with every captured value
 * plus the latest focus state. Each step is wrapped in an enterScope/exitScope pair on the same
 * context. When a search session is present, a destroy hook closes it.
 */
package fleet.frontend.run.impl.terminal.view

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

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
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.memo
import elnovia.onDestroy
import elnovia.remember
import elnovia.state
import elnovia.impl.Runtime
import elnovia.impl.Runtime.enterScope
import elnovia.impl.Runtime.exitScope
import elnovia.ui.components.editor.MonospacedFontMetrics
import elnovia.ui.core.ScrollState

private class TerminalBoxContent(private val monospacedFontMetrics: MonospacedFontMetrics, private val resizeTerminal: (ReadScope, Int, Int) -> Unit, private val terminalStateCell: Cell<TerminalState>, private val isHorizontallyScrollable: Boolean, private val scrollStateCell: StateCell<ScrollState>, private val outputHolder: EntityWithOutput, private val viewId: String, private val composableTextCell: StateCell<String>, private val editorModel: TerminalEditorModel, private val visibleOffsets: StateCell<VisibleOffsets>, private val searchSessionEntity: TerminalTextSearchSessionEntity?, private val textSpec: TextSpec, private val input: Channel<Blob>, private val selectorState: StateCell<Any?>, private val isClearTerminalEnabled: (RunConfigEntity, EntityWithOutput?) -> Boolean, private val onClearTerminal: (PluginScope, EntityWithOutput?, TerminalState) -> Unit, private val enableInputHandler: Boolean): Function1<BoxScope, Unit> {
  override fun invoke(box: BoxScope) {
    // The cast throws ClassCastException if the given BoxScope is not an ElnoviaContext.
    enterScope(box as ElnoviaContext, 298)
    // Gutter width starts at 0.dp and goes to terminalCanvas as a cell rather than a plain value.
    val gutterWidth1: StateCell<Dp> = state(box) { 0.dp }
    exitScope(box)
    enterScope(box, 299)
    // The padding width is memoized, and its closure captures only gutterWidth1.
    val paddingWidth1: Dp = memo(box, Runtime.closure(arrayOf<Any?>(gutterWidth1)) {
      enterScope(this, 136)
      val result = paddingWidth(this, gutterWidth1)
      exitScope(this)
      result
    })
    exitScope(box)
    enterScope(box, 313)
    // This closure captures every value the inner layout and canvas need, so nothing is read from
    // the class directly inside it.
    measureSize(box, monospacedFontMetrics, resizeTerminal, paddingWidth1, Runtime.closure(arrayOf<Any?>(terminalStateCell, monospacedFontMetrics, isHorizontallyScrollable, scrollStateCell, paddingWidth1, outputHolder, viewId, composableTextCell, editorModel, visibleOffsets, searchSessionEntity, textSpec, input, selectorState, isClearTerminalEnabled, onClearTerminal, enableInputHandler, gutterWidth1)) {
      enterScope(this, 300)
      // Last focus state reported for the terminal layout
      var focusState by remember { mutableStateOf<FocusState?>(null) }
      exitScope(this)
      enterScope(this, 312)
      enterScope(this, 301)
      // The line count is memoized on terminalStateCell alone.
      val terminalLineCount1: Int = memo(this, Runtime.closure(arrayOf<Any?>(terminalStateCell)) {
        terminalLineCount(this, terminalStateCell)
      })
      exitScope(this)
      // Together with the line count, this line height goes to layoutTerminal.
      val lineHeight = monospacedFontMetrics.effectiveLineHeight
      // The onFocusChanged callback writes into focusState, and focusBindingGroup ties the
      // modifier to the editor focus place.
      val modifier = focusBindingGroup(Modifier.onFocusChanged(Runtime.closure(arrayOf<Any?>()) { state: FocusState ->
        focusState = state
      }), EditorLayoutFocusPlace.Editor)
      // focusState is captured here at the time this closure is built, after the modifier that
      // updates it.
      layoutTerminal(this, terminalLineCount1, lineHeight, modifier, Runtime.closure(arrayOf<Any?>(isHorizontallyScrollable, terminalStateCell, scrollStateCell, paddingWidth1, outputHolder, viewId, composableTextCell, editorModel, visibleOffsets, searchSessionEntity, textSpec, input, selectorState, isClearTerminalEnabled, onClearTerminal, enableInputHandler, gutterWidth1, focusState)) {
        terminalCanvas(this, isHorizontallyScrollable, terminalStateCell, scrollStateCell, paddingWidth1, outputHolder, viewId, composableTextCell, editorModel, visibleOffsets, searchSessionEntity, textSpec, input, selectorState, isClearTerminalEnabled, onClearTerminal, enableInputHandler, gutterWidth1, focusState)
      })
      exitScope(this)
    })
    exitScope(box)
    // The destroy hook is registered only when a search session exists, and it closes that session
    // through selectorState.
    if (searchSessionEntity != null) {
      enterScope(box, 314)
      onDestroy(box) {
        closeSearchSession(selectorState)
      }
      exitScope(box)
    }
  }
}
