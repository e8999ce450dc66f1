// Stand-in for the terminal emulator's type-ahead: while the process answers keys slower than the model's
// latency threshold, typed characters are shown at once as predictions, and dropped when the process's own echo does
// not match them.
package com.jediterm.core.typeahead

/** Runs [call]'s work once input pauses; [terminateCall] cancels what is pending. */
interface Debouncer {
  fun call()
  fun terminateCall()
}

interface TypeAheadTerminalModel {
  enum class ShellType { Bash, Zsh, Unknown }

  /** A line's text and the cursor's column in it. */
  class LineWithCursorX(val lineText: StringBuffer, val cursorX: Int) {
    override fun equals(other: Any?): Boolean = other is LineWithCursorX && other.lineText.toString() == lineText.toString() && other.cursorX == cursorX
    override fun hashCode(): Int = lineText.toString().hashCode() * 31 + cursorX
  }

  fun insertCharacter(ch: Char, index: Int)
  fun removeCharacters(from: Int, count: Int)
  fun moveCursor(index: Int)
  fun forceRedraw()
  fun clearPredictions()
  fun lock()
  fun unlock()
  fun isUsingAlternateBuffer(): Boolean
  fun getCurrentLineWithCursor(): LineWithCursorX
  fun getTerminalWidth(): Int
  fun isTypeAheadEnabled(): Boolean
  fun getLatencyThreshold(): Long
  fun getShellType(): ShellType

  companion object {
    fun commandLineToShellType(commandLine: List<String>?): ShellType {
      val exe = commandLine?.firstOrNull()?.substringAfterLast('/')?.substringAfterLast('\\') ?: return ShellType.Unknown
      return when {
        exe.startsWith("bash") -> ShellType.Bash
        exe.startsWith("zsh") -> ShellType.Zsh
        else -> ShellType.Unknown
      }
    }
  }
}

class TerminalTypeAheadManager(private val model: TypeAheadTerminalModel) {
  /** What a key press does to the line being typed. */
  sealed class TypeAheadEvent {
    data class Character(val ch: Char) : TypeAheadEvent()
    object Backspace : TypeAheadEvent()
    object LeftArrow : TypeAheadEvent()
    object RightArrow : TypeAheadEvent()
    object Unknown : TypeAheadEvent()

    companion object {
      /** The events of the bytes a key press sends; escape sequences other than arrows are Unknown. */
      fun fromByteArray(bytes: ByteArray): List<TypeAheadEvent> {
        val s = String(bytes, Charsets.UTF_8)
        val result = ArrayList<TypeAheadEvent>()
        var i = 0
        while (i < s.length) {
          val c = s[i]
          when {
            c == '\u001b' && s.startsWith("\u001b[D", i) || s.startsWith("\u001bOD", i) -> { result += LeftArrow; i += 3 }
            c == '\u001b' && s.startsWith("\u001b[C", i) || s.startsWith("\u001bOC", i) -> { result += RightArrow; i += 3 }
            c == '\u001b' -> { result += Unknown; i = s.length }
            c == '\u007f' || c == '\b' -> { result += Backspace; i++ }
            c >= ' ' -> { result += Character(c); i++ }
            else -> { result += Unknown; i++ }
          }
        }
        return result
      }
    }
  }

  private val predictions = ArrayList<TypeAheadEvent>()
  private var expected: TypeAheadTerminalModel.LineWithCursorX? = null
  private var debouncer: Debouncer? = null
  /** When the first key not yet followed by a screen update was typed (0: none), and the last time a key took. */
  private var keyTypedAt = 0L
  private var latency = 0L

  fun setClearPredictionsDebouncer(debouncer: Debouncer) {
    this.debouncer = debouncer
  }

  fun onKeyEvent(event: TypeAheadEvent) {
    model.lock()
    try {
      if (!model.isTypeAheadEnabled() || model.isUsingAlternateBuffer() || event is TypeAheadEvent.Unknown) {
        resetState()
        return
      }
      // a key is predicted only once keys are seen to take longer than the threshold: never the first one
      if (keyTypedAt == 0L) keyTypedAt = System.nanoTime()
      if (latency <= model.getLatencyThreshold()) return
      val line = model.getCurrentLineWithCursor()
      when (event) {
        is TypeAheadEvent.Character -> if (line.cursorX < model.getTerminalWidth() - 1) model.insertCharacter(event.ch, line.cursorX) else return
        TypeAheadEvent.Backspace -> if (line.cursorX > 0) model.removeCharacters(line.cursorX - 1, 1) else return
        TypeAheadEvent.LeftArrow -> if (line.cursorX > 0) model.moveCursor(line.cursorX - 1) else return
        TypeAheadEvent.RightArrow -> if (line.cursorX < line.lineText.length) model.moveCursor(line.cursorX + 1) else return
        TypeAheadEvent.Unknown -> return
      }
      predictions += event
      expected = model.getCurrentLineWithCursor()
      model.forceRedraw()
      debouncer?.call()
    }
    finally {
      model.unlock()
    }
  }

  /** The process wrote to the screen: predictions stay only while the screen shows what they expect. */
  fun onTerminalStateChanged() {
    if (keyTypedAt != 0L) {
      latency = System.nanoTime() - keyTypedAt
      keyTypedAt = 0L
    }
    if (predictions.isEmpty()) return
    model.lock()
    try {
      if (model.getCurrentLineWithCursor() == expected) {
        predictions.clear()
        expected = null
        debouncer?.terminateCall()
      }
    }
    finally {
      model.unlock()
    }
  }

  fun onResize() {
    model.lock()
    try {
      resetState()
    }
    finally {
      model.unlock()
    }
  }

  /** Input paused long enough: whatever is still only predicted is dropped. */
  fun debounce() {
    model.lock()
    try {
      if (predictions.isNotEmpty()) resetState()
    }
    finally {
      model.unlock()
    }
  }

  private fun resetState() {
    predictions.clear()
    expected = null
    model.clearPredictions()
    debouncer?.terminateCall()
  }

  companion object {
    /** Nanoseconds after the last key before predictions are dropped. */
    val MAX_TERMINAL_DELAY: Long = java.util.concurrent.TimeUnit.MILLISECONDS.toNanos(1500)
  }
}
