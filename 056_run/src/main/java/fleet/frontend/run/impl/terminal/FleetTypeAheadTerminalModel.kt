/*
 * Applies jediterm type-ahead predictions directly to the terminal's editor state, so typed
 * characters, deletions and cursor moves show before the real screen update arrives. Each edit
 * maps a column on the cursor row to a document offset. It then builds a new TerminalState in
 * which the document text and the lexeme store change in step. The new state is committed only if
 * validateState finds the two consistent. Edits do nothing until lastUpdateScreenCommand is set,
 * and clearPredictions replays that command to restore the real screen.
 */
package fleet.frontend.run.impl.terminal

import andel.editor.mutate
import andel.lexer.LexZipper
import andel.text.charSequence
import andel.text.getLine
import andel.text.textLine

import com.jediterm.core.typeahead.TypeAheadTerminalModel

import fleet.common.run.api.TerminalCommand
import fleet.common.settings.querySettingsKey
import fleet.frontend.run.impl.terminal.view.TerminalSettings
import fleet.kernel.saga

import kotlinx.coroutines.runBlocking

import java.util.concurrent.TimeUnit
import kotlin.math.max
import andel.lexer.LexChunk
import andel.lexer.LexRope
import andel.rope.Zipper

class FleetTypeAheadTerminalModel(
  private val terminalStateImpl: TerminalStateImpl,
  commandLine: List<String>?,
) : TypeAheadTerminalModel {
  private val myShellType = TypeAheadTerminalModel.commandLineToShellType(commandLine)
  private var isErrorOccurred = false

  /**
   * The latest real screen update; while it is null, insert, remove and move calls return at once
   * and clearPredictions has nothing to replay.
   */
  var lastUpdateScreenCommand: TerminalCommand.UpdateScreen? = null

  override fun insertCharacter(ch: Char, index: Int) {
    if (lastUpdateScreenCommand == null) return

    val currentState = terminalStateImpl.currentState
    val insertionOffset = getCursorPositionByCoordinates(terminalStateImpl, currentState.simpleEditorState.document.text, Coords(index, terminalStateImpl.cursor.y)).offset
    // Scanning to the character before the insertion point keeps an insertion right after a
    // chunk's last character inside that chunk, where indexInChunk then equals its charCount.
    val zipper = requireNotNull(currentState.lexemeStore.zipper().scanToCharIndex(max(insertionOffset.toInt() - 1, 0)))

    val newState = let {
      val newEditorState = currentState.simpleEditorState.mutate(FleetTypeAheadTerminalModelInsertCharacterNewStateClosure(insertionOffset, ch))
      val lexChunk = zipper.lexChunk()
      val newLexemeStarts = lexChunk.lexemeStarts.toMutableList()
      val newLexemes = lexChunk.lexemes.toMutableList()
      val indexInChunk = (insertionOffset - zipper.startCharIndex()).toInt()
      // The first lexeme starting at or after the insertion point, or the list end; every start
      // from there on moves one right.
      val insertionIndex = newLexemeStarts.indexOfFirst { it >= indexInChunk }.let { if (it == -1) newLexemeStarts.size else it }
      for (i in insertionIndex until newLexemeStarts.size) {
        newLexemeStarts[i] = newLexemeStarts[i] + 1
      }
      // Example: starts [0,5] with insertion at 3 give index 1 and shifted starts [0,6]. Since 6
      // is not 4, the spanning lexeme is repeated at 4, and DEFAULT then goes in at 3, giving
      // [0,3,4,6]. Inserting at 5 instead shifts 5 to 6, which equals 5+1, so nothing is split.
      if (insertionIndex != newLexemeStarts.size && newLexemeStarts[insertionIndex] != indexInChunk + 1) {
        // the lexeme spanning the insertion point is split, its tail after the new character keeps the original lexeme
        newLexemes.add(insertionIndex, newLexemes[insertionIndex - 1])
        newLexemeStarts.add(insertionIndex, indexInChunk + 1)
      }
      // A typed character is drawn in the default colors (palette 0 on 15, no style) until the real screen update comes.
      val newLexeme = TerminalLexeme.DEFAULT
      newLexemes.add(insertionIndex, newLexeme)
      newLexemeStarts.add(insertionIndex, indexInChunk)
      val newChunk = lexChunk.copy(charCount = lexChunk.charCount + 1, lexemeStarts = newLexemeStarts.toIntArray(), lexemes = newLexemes.toTypedArray())
      currentState.copy(simpleEditorState = newEditorState, lexemeStore = zipper.replaceChunk(newChunk).root())
    }

    val isValid = validateState(newState) {
      fillErrorMessageTemplate("insertCharacter", currentState, newState, "`$ch`, $index")
    }
    // A rejected state leaves the previous one in place, so the prediction is dropped instead of
    // shown.
    terminalStateImpl.currentState = if (isValid) newState else currentState
  }

  override fun removeCharacters(from: Int, count: Int) {
    if (lastUpdateScreenCommand == null) return

    val currentState = terminalStateImpl.currentState
    val removalOffset = getCursorPositionByCoordinates(terminalStateImpl, currentState.simpleEditorState.document.text, Coords(from, terminalStateImpl.cursor.y)).offset

    // Text and lexeme store lose the same count of characters at the same offset, keeping the
    // equal char counts that validateState checks.
    val newState = currentState.copy(
      simpleEditorState = currentState.simpleEditorState.mutate(FleetTypeAheadTerminalModelRemoveCharactersNewStateClosure(removalOffset, count)),
      lexemeStore = currentState.lexemeStore.removeRange(removalOffset, removalOffset + count)
    )

    val isValid = validateState(newState) {
      fillErrorMessageTemplate("removeCharacters", currentState, newState, "$from, $count")
    }
    terminalStateImpl.currentState = if (isValid) newState else currentState
  }

  private fun fillErrorMessageTemplate(functionName: String,
                                       oldState: TerminalState,
                                       newState: TerminalState,
                                       parametersString: String) = """
    $functionName corrupted TerminalState!
    State before:
    ${oldState.toDebugString()}
    State after:
    ${newState.toDebugString()}
    Parameters: $parametersString
    """.trimIndent()

  override fun moveCursor(index: Int) {
    if (lastUpdateScreenCommand == null) return

    val newText = terminalStateImpl.currentState.simpleEditorState.document.text
    val newOffset = getCursorPositionByCoordinates(terminalStateImpl, newText, Coords(index, terminalStateImpl.cursor.y)).offset
    val newTextView = newText.view()
    val newLine = newTextView.lineAt(newOffset.toInt())
    val newLineStartOffset = newTextView.lineStartOffset(newLine)
    terminalStateImpl.currentState = terminalStateImpl.currentState.copy(
      caretOffset = newOffset,
      vCol = (newOffset - newLineStartOffset.toLong()).toFloat()
    )
  }

  override fun forceRedraw() {}

  override fun clearPredictions() {
    lastUpdateScreenCommand?.let {
      if (log.isDebugEnabled) {
        log.debug("Typeahead restore latest update  $it")
      }
      // Blocks the caller until the last real screen update is applied again, which discards
      // predicted text, lexemes and caret.
      runBlocking {
        terminalStateImpl.updateTerminalState(null, it, false)
      }
    }
  }

  override fun lock() {}

  override fun unlock() {}

  override fun isUsingAlternateBuffer(): Boolean {
    return terminalStateImpl.useAlternateBuffer
  }

  override fun getCurrentLineWithCursor(): TypeAheadTerminalModel.LineWithCursorX {
    // Predictions are cleared first, so the line read below is the real one.
    clearPredictions()

    val text = terminalStateImpl.currentState.simpleEditorState.document.text
    val yCoordinate = terminalStateImpl.getLineIndexByYCoordinate(terminalStateImpl.cursor.y)
    // A cursor row past the document's last line yields an empty line with cursor 0.
    if (text.lineCount <= yCoordinate) {
      return TypeAheadTerminalModel.LineWithCursorX(StringBuffer(), 0)
    }

    val lineText = text.view().textLine(getLine(yCoordinate.toLong())).asCharSequence().let { StringBuffer(it) }

    return TypeAheadTerminalModel.LineWithCursorX(lineText, terminalStateImpl.cursor.x)
  }

  override fun getTerminalWidth(): Int {
    return Int.MAX_VALUE
  }

  override fun isTypeAheadEnabled(): Boolean {
    // isErrorOccurred is set but never cleared, so one failed validation turns type-ahead off for
    // this instance even with the setting on.
    return !this.isErrorOccurred && querySettingsKey(TerminalSettings.enableTypeAheadInTerminal)
  }

  override fun getLatencyThreshold(): Long {
    // The setting is read in milliseconds and returned in nanoseconds, e.g. 100 gives 100000000.
    return TimeUnit.MILLISECONDS.toNanos(querySettingsKey(terminalTypeAheadLatency).toLong())
  }

  override fun getShellType(): TypeAheadTerminalModel.ShellType = myShellType

  private fun validateState(state: TerminalState, errorMessageProvider: () -> String): Boolean {
    var isValid = true
    // The document and lexeme store must hold the same number of characters; each leaf chunk's
    // lexeme starts must then lie within the chunk and never decrease.
    isValid = isValid && state.simpleEditorState.document.text.charCount == state.lexemeStore.metrics.charCount
    var zipper: LexZipper<TerminalLexeme>? = state.lexemeStore.zipper().downToLeaf()
    while (zipper != null) {
      val lexChunk = zipper.lexChunk()

      val lexemeStarts = lexChunk.lexemeStarts
      val lexemeStartsValid = !(lexemeStarts.any { it > lexChunk.charCount })
      isValid = isValid && lexemeStartsValid
      val areLexemeStartsSorted = lexemeStarts.asList().zipWithNext { a, b -> a <= b }.all { it }
      isValid = isValid && areLexemeStartsSorted

      zipper = if (zipper.hasNext()) zipper.nextLeaf() else null
    }
    if (!isValid) {
      isErrorOccurred = true
      // The message lambda runs only here, so the debug dumps are built only on failure.
      fireErrorNotification(errorMessageProvider())
    }
    return isValid
  }

  private fun fireErrorNotification(errorMessage: String) {
    runBlocking {
      terminalStateImpl.coroutineScope.saga(body = FleetTypeAheadTerminalModelFireErrorNotificationClosure1x1(errorMessage))
    }
  }

  private fun TerminalState.toDebugString() = """
    Text:
    ${charSequence(simpleEditorState.document.text.view())}
    Lexeme store:
    ${lexemeStore.rope.root.children.joinToString(separator = "\n", transform = FleetTypeAheadTerminalModelToDebugStringClosure)}
    """.trimIndent()
}

/**
 * Chunks wholly inside the range are dropped and partly covered ones are trimmed. Each removal
 * shifts later text left, so currentTo tracks where the range end now lies. Example: two
 * 10-character chunks and range [5,15): the first is trimmed to 5 and currentTo becomes 10; the
 * next chunk now starts at 5, loses 5 characters, and currentTo becomes 5.
 */
internal fun LexRope<TerminalLexeme>.removeRange(from: Long, to: Long): LexRope<TerminalLexeme> {
  require(0 <= from && from <= to && to <= metrics.charCount)
  if (from == to) {
    return this
  }
  var zipper = requireNotNull(zipper().scanToCharIndex(from.toInt()))
  // end of the range, shifted left as text gets removed
  var currentTo = to

  while (zipper.acc.charCount < currentTo) {
    val chunk = zipper.lexChunk()
    val start = zipper.acc.charCount
    // After the last chunk the loop stops whatever currentTo is.
    val last = !zipper.hasNext()
    zipper = if (start + chunk.charCount <= currentTo && start >= from) {
      currentTo -= zipper.lexChunk().charCount
      zipper.remove()
    }
    else {
      val f = maxOf(0, from - start).toInt()
      val t = if (start + chunk.charCount <= currentTo) chunk.charCount else (currentTo - start).toInt()
      currentTo -= t - f
      zipper.replaceChunk(chunk.removeRange(f, t))
        .let { z ->
          if (!last) {
            z.nextLeaf()
          }
          else {
            z
          }
        }
    }
    if (last) {
      break
    }
  }
  return zipper.root()
}

/**
 * Lexemes starting inside the range are dropped, and later starts shift left by its length. The
 * last dropped lexeme is put back at from when no lexeme starts there, since its tail past to
 * survives. Example: starts [0,3,6] with A,B,C and range [2,5) give [0,2,3] with A,B,C.
 */
private fun LexChunk.removeRange(from: Int, to: Int): LexChunk {
  require(0 <= from && from <= to && to <= charCount)
  if (from == to) {
    return this
  }
  val newLexems = lexemes.toMutableList()
  val newStarts = lexemeStarts.toMutableList()
  val si = newStarts.indexOfFirst { it >= from }.let { if (it != -1) it else newStarts.size }
  var lexeme: Any? = null
  var i = si
  while (i < newStarts.size && newStarts[i] in from until to) {
    newStarts.removeAt(i)
    lexeme = newLexems.removeAt(i)
  }
  for (j in i until newStarts.size) {
    newStarts[j] = newStarts[j] - (to - from)
  }
  if (lexeme != null && i < newStarts.size && newStarts[i] != from) {
    newStarts.add(i, from)
    newLexems.add(i, lexeme)
  }
  return copy(charCount = charCount - (to - from), lexemeStarts = newStarts.toIntArray(), lexemes = newLexems.toTypedArray())
}
