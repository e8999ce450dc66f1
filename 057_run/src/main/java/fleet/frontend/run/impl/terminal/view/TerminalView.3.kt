/*
 * Builds a terminal view for an entity with output. Visible offsets and scroll state are stored
 * per view on the output holder, and the input channel, lexeme store and history shift are derived
 * from the terminal state cell. These values, the chosen font metrics and the callbacks go into
 * terminalViewContent, which sits inside a drop target column. A dropped file path is written to
 * the input channel as bytes, unless an overlay drop handler takes the drop. Beeps from the
 * terminal state are collected in a launchOnce coroutine and passed to the window manager.
 */
package fleet.frontend.run.impl.terminal.view

import andel.lexer.LexRope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.lookupOne
import fleet.common.run.api.RunConfigEntity
import fleet.common.run.api.output.EntityWithOutput
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.launchOnce
import fleet.compose.theme.text.TextSpec
import fleet.compose.theme.theme
import fleet.frontend.FeatureFlags
import fleet.frontend.LocalPluginScope
import fleet.frontend.run.impl.terminal.TerminalLexeme
import fleet.frontend.run.impl.terminal.TerminalState
import fleet.frontend.run.impl.terminal.VisibleOffsets
import fleet.frontend.run.impl.terminal.dndHandler
import fleet.frontend.ui.db.durableState
import fleet.frontend.ui.layout.window.DndFileAddressesKey
import fleet.frontend.ui.layout.window.DndMoveFileAddressesEnabledKey
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.rpc.core.Blob
import fleet.util.openmap.BoundedOpenMap
import kotlinx.coroutines.channels.Channel
import elnovia.Cell
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.cell
import elnovia.memo
import elnovia.readNonReactive
import elnovia.state
import elnovia.ui.components.DnDRoot
import elnovia.ui.components.DragAndDropTransferState
import elnovia.ui.components.LocalDnD
import elnovia.ui.components.dndDroppable
import elnovia.ui.components.editor.EditorModel
import elnovia.ui.components.editor.MonospacedFontMetrics
import elnovia.ui.components.editor.gridAlignedMonospacedFontMetrics
import elnovia.ui.components.editor.paragraphMonospacedFontMetrics
import elnovia.ui.core.ScrollState
import elnovia.ui.loop.LocalWindowManager
import elnovia.windowManagement.api.WindowManager
import elnovia.windowManagement.extensions.beep

@Composable
fun ElnoviaContext.terminalView(
  viewId: String,
  outputHolder: EntityWithOutput,
  terminalStateCell: Cell<TerminalState>,
  selectorState: StateCell<Any?>,
  isHorizontallyScrollable: Boolean,
  isClearTerminalEnabled: ((RunConfigEntity?, EntityWithOutput) -> Boolean)?,
  onClearTerminal: ((PluginScope, EntityWithOutput, TerminalState) -> Unit)?,
  enableInputHandler: Boolean,
  resizeTerminal: ReadScope.(widthColumns: Int, heightLines: Int) -> Unit,
): Unit {
  // The key includes viewId, so two views of the same output holder keep separate offsets while
  // both persist on that holder.
  val visibleOffsets: StateCell<VisibleOffsets> = durableState(outputHolder, "visibleOffsets/${viewId}") {
    VisibleOffsets()
  }
  // Scroll state is keyed per view in the same way as the visible offsets.
  val scrollStateCell: StateCell<ScrollState> = durableState(outputHolder, "terminalScrollState/${viewId}") {
    ScrollState()
  }
  // The caret must never point past the end of the document
  cell {
    val terminalState: TerminalState = read(terminalStateCell)
    // When the check fails it throws, and the message shows both numbers, for example "12 > 10"
    // for caret 12 in a 10-character document.
    check((terminalState.caretOffset <= terminalState.simpleEditorState.document.text.charCount)) {
      "" + terminalState.caretOffset + " > " + terminalState.simpleEditorState.document.text.charCount
    }
  }
  // The drop handler below and terminalViewContent share this one channel, so dropped paths and
  // typed keys reach the same consumer.
  val input: Channel<Blob> = memo { read(terminalStateCell).keyboardInput }
  // Empty while no input method composition is in progress.
  val composableTextCell: StateCell<String> = state {
    ""
  }
  // The scroll following and the view content both use this model, which is built over the
  // terminal state cell.
  val editorModel = TerminalEditorModel(terminalStateCell)
  val lexemeStore: LexRope<TerminalLexeme> = memo { read(terminalStateCell).lexemeStore }
  // Passed along with the lexeme store so scroll following can relate lexeme positions to the
  // history's line shift.
  val firstHistoryLineNumber: Long = memo { read(terminalStateCell).historyAbsoluteLineShift }
  terminalScrollFollowing(editorModel, visibleOffsets, lexemeStore, firstHistoryLineNumber)
  // Read from the terminal font settings on each composition.
  val textSpec: TextSpec = terminalTextSpec()
  val monospacedFontMetrics: MonospacedFontMetrics = memo {
    val result: MonospacedFontMetrics
    // The feature flag picks grid-aligned metrics over paragraph metrics, and both are computed
    // from the current textSpec.
    if (FeatureFlags.alignTerminalByGrid) {
      result = gridAlignedMonospacedFontMetrics(textSpec)
    }
    else {
      result = paragraphMonospacedFontMetrics(textSpec)
    }
    result
  }
  // This is null when no search session entity refers to this output holder.
  val searchSessionEntity: TerminalTextSearchSessionEntity? =
    lookupOne(TerminalTextSearchSessionEntity::outputHolderEntity, outputHolder)
  val dndRootState: StateCell<DnDRoot> = LocalDnD.current
  val pluginScope: PluginScope = LocalPluginScope.current
  val focusRequester: FocusRequester = remember { FocusRequester() }
  // onDragOver stamps the drag data with DndTargetViewKey set to viewId, and onDrop acts only when
  // that key is present. Every drop is accepted, but a drop without the stamp does nothing.
  dndDroppable(
    onDragOver = { data ->
      dndRootState.update { root -> if (root is DnDRoot.Drag) root.copy(data = data.assoc(DndTargetViewKey, viewId)) else root }
    },
    acceptsDrop = { true },
    onDrop = { dndMap ->
      // Drop handlers of text overlays take precedence over dropped files
      val handler = TerminalOverlayEntity.OutputHolderAttr.entities(outputHolder)
        .filterIsInstance<TerminalTextOverlayEntity>()
        .toSet()
        .asSequence()
        .filter { overlay -> overlay.dndHandler != null }
        .mapNotNull { overlay -> overlay.dndHandler?.let { onDrop -> overlay to onDrop } }
        .firstOrNull()
      if (dndMap[DndTargetViewKey] != null) {
        // The handler comes from the first overlay with a non-null dndHandler, after toSet has
        // removed duplicate overlays.
        if (handler != null) {
          // The overlay's own drop handler receives the overlay together with the whole drop data.
          // The handlers are registered against the transfer-state form of the drop data; the view's drop carries the
          // same entries under the DnDRoot form of the map.
          @Suppress("UNCHECKED_CAST")
          handler.second.invoke(this, handler.first, dndMap as BoundedOpenMap<DragAndDropTransferState, Any>)
        }
        else {
          // Only the first dropped file address is used. Its path segments are joined with
          // joinToString's default separator and encoded as UTF-8.
          dndMap[DndFileAddressesKey]?.firstOrNull()?.let { filePath ->
            focusRequester.requestFocus()
            // send can suspend, so it runs in a saga on the plugin scope rather than in the drop
            // callback. Focus is requested first so the terminal keeps keyboard focus.
            pluginScope.saga {
              input.send(Blob(filePath.path.joinToString().encodeToByteArray()))
            }
          }
        }
      }
    },
    highlight = true,
    key = DndMoveFileAddressesEnabledKey,
  ) {
    // propagateMinConstraints passes the column's minimum size on to terminalViewContent.
    Column(
      Modifier.focusRequester(focusRequester).fillMaxWidth().background(theme[ThemeKeys.terminalAnsiBackgroundBrightWhite]),
      propagateMinConstraints = true,
    ) {
      terminalViewContent(
        monospacedFontMetrics,
        resizeTerminal,
        terminalStateCell,
        isHorizontallyScrollable,
        scrollStateCell,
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
      )
    }
  }
  // The window manager is captured during composition so the beep collector can use it later.
  val windowManager: WindowManager = LocalWindowManager.current
  // Forwards terminal beeps to the window manager
  launchOnce {
    // readNonReactive takes the state without tracking it, so the collector uses the beeps flow of
    // the state at launch time.
    terminalStateCell.readNonReactive().beeps.collect {
      windowManager.beep()
    }
  }
}
