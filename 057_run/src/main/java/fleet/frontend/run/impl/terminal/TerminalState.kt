package fleet.frontend.run.impl.terminal

import andel.editor.MutableEditor
import andel.editor.SimpleEditorState
import andel.lexer.LexRope
import andel.lines.LinesCache

import fleet.api.exec.ArrowKeysMode
import fleet.api.exec.CursorShape
import fleet.api.exec.KeypadMode
import fleet.api.exec.MouseModeInfo
import fleet.rpc.core.Blob

import kotlinx.collections.immutable.PersistentList
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Snapshot of one terminal session. Channels and flows are shared handles, so copying this class
 * keeps the same input, parsing and beep streams.
 */
data class TerminalState(
  val simpleEditorState: SimpleEditorState,
  val lexemeStore: LexRope<TerminalLexeme>,
  val launchedProcesses: LaunchedProcesses,
  val keyboardInput: Channel<Blob>,
  val parsingTasks: SendChannel<ParsingTask>?,
  val updateCommands: Channel<MutableEditor.() -> Unit>,
  val beeps: MutableSharedFlow<Unit>,
  val parsingResults: PersistentList<CompletableDeferred<List<TerminalMarkup>>>,
  val mouseMode: MouseModeInfo,
  val arrowKeysMode: ArrowKeysMode,
  val keypadMode: KeypadMode,
  val applicationMode: Boolean,
  val width: Int,
  val height: Int,
  val caretOffset: Long,
  val commandTimestamp: Long,
  val vCol: Float,
  val historyEndOffset: Long,
  val historyAbsoluteLineShift: Long,
  val isCursorVisible: Boolean,
  val isCursorBlinking: Boolean,
  val cursorShape: CursorShape?,
) {
  companion object {
    /**
     * Shared by all terminals: an infinite wrap width, so lines never soft-wrap by width.
     */
    val softWrapBuilder: LinesCache.FixedWidthSoftWrapBuilder =
      LinesCache.FixedWidthSoftWrapBuilder(Float.POSITIVE_INFINITY, 6.0f, false)
  }
}
