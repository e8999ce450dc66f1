package fleet.frontend.run.impl.terminal.view

// The older terminal view of TerminalView.6.kt, moved out of it: it draws the terminal through a widget API
// (Memo, TextArea, Cursor, ContextMenu, UpdateGroup, Terminal, ScrollBarAdapter) that no part holds, and
// nothing calls it. Listed in build/excluded.txt.

import andel.intervals.IntervalsQuery
import andel.text.TextLine
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.min
import androidx.compose.ui.unit.toSize
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.lensNoRemember
import elnovia.model.Propagate
import elnovia.model.components.editor.MarkupData
import elnovia.ui.components.editor.EditorPopup
import elnovia.ui.components.editor.MonospacedFontMetrics
import elnovia.ui.withModifier

@Composable
fun ElnoviaContext.TerminalView(
  terminalWidgets: () -> TerminalMarkupsLayoutBuilder?,
  @Memo updateTerminalSize: (ReadScope, Int, Int) -> Unit,
  @Memo monospaceFontMetrics: MonospaceFontMetrics,
  terminalBuffer: () -> TextArea,
  terminalCursor: () -> Cursor,
  lastVisibleLine: () -> Int,
  fontSize: () -> Dp,
  @Memo onScrollToBottom: (ReadScope) -> Unit,
  onTerminalScroll: (Float) -> Unit,
  isActive: () -> Boolean,
  onFocus: (Boolean) -> Unit,
  onClick: suspend (Long, TextLine) -> Unit,
  contextMenu: ContextMenu,
  updateGroup: UpdateGroup?,
  updateUnderCaret: (ReadScope, Long) -> Unit,
) {
  measureSize(monospaceFontMetrics.fontMetrics, updateTerminalSize, TerminalViewPadding) {
    TerminalSmartScroll(onScrollToBottom, onTerminalScroll) {
      val isActive = isActive().value

      Terminal(
        modifier = Modifier
          .fillMaxSize()
          .terminalContextMenu(contextMenu).withPadding(TerminalViewPadding)
          .selectionContainer().semantics {
            focused = isActive
          }.onFocusChanged {
            onFocus(it.isFocused)
          }
          .onClick(
            onMouseEvent = runWithDelay { offset, textLine -> `onClick`(offset, textLine) },
            onClick = null,
          ),
        drawCursor = isActive,
        terminalBuffer = terminalBuffer(),
        terminalCursor = terminalCursor(),
        updateGroup = updateGroup,
        updateUnderCaret = updateUnderCaret,
        terminalMarkupsLayoutBuilder = terminalWidgets(),
        lastVisibleLine = lastVisibleLine(),
        fontSize = fontSize(),
      )
    }
  }
}

@Composable
internal fun ElnoviaContext.TerminalSmartScroll(
  onScrollToBottom: (ReadScope) -> Unit,
  onTerminalScroll: (Float) -> Unit,
  content: @Composable @Memo ElnoviaContext.(ScrollBarAdapter) -> Unit,
) {
  val adapter = rememberScrollState()

  // The effect restarts whenever maxValue changes; Int.MAX_VALUE is collapsed to 0 so that value
  // gives a single stable key.
  LaunchedEffect(adapter.maxValue.let {
    if (it == Int.MAX_VALUE) 0 else it
  }) {     //todo fix after jetpack compose integration
    // Dividing by a zero maxValue yields NaN or infinity, so non-finite ratios are dropped and
    // onTerminalScroll only ever receives a finite value.
    snapshotFlow { adapter.value / adapter.maxValue.toFloat() }.filter { it.isFinite() }.collect {
      onTerminalScroll(it)
    }
  }

  elnovia.model.components.FleetVerticalScrollbar(adapter, onScrollToBottom = onScrollToBottom) {
    content(adapter)
  }
}
