// Stand-in for the Vim engine's action bases: motions, mode switches and text edits on the carets.
package com.maddyhome.idea.vim.action

import com.maddyhome.idea.vim.api.BufferPosition
import com.maddyhome.idea.vim.api.ExecutionContext
import com.maddyhome.idea.vim.api.ImmutableVimCaret
import com.maddyhome.idea.vim.api.MutableVimEditor
import com.maddyhome.idea.vim.api.VimCaret
import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.api.getLeadingCharacterOffset
import com.maddyhome.idea.vim.api.injector
import com.maddyhome.idea.vim.command.Argument
import com.maddyhome.idea.vim.command.Command
import com.maddyhome.idea.vim.command.OperatorArguments
import com.maddyhome.idea.vim.group.visual.vimLeadSelectionOffset
import com.maddyhome.idea.vim.handler.EditorActionHandlerBase
import com.maddyhome.idea.vim.register.Register
import com.maddyhome.idea.vim.state.mode.Mode
import com.maddyhome.idea.vim.state.mode.SelectionType
import com.maddyhome.idea.vim.state.mode.selectionType

/** Moves every caret to the offset [target] computes (in visual mode the selection follows); a negative offset means the motion failed. */
abstract class MotionAction : EditorActionHandlerBase() {
  override val type: Command.Type get() = Command.Type.MOTION

  abstract fun target(editor: VimEditor, caret: ImmutableVimCaret, count: Int, rawCount: Int): Int

  /** Whether an operator takes the character the motion goes to as well (`e`, `$`, `f`). */
  open val inclusive: Boolean get() = false

  /** Whether an operator takes the whole lines from the caret's to the one the motion goes to (`j`, `k`, `G`, `gg`). */
  open val linewise: Boolean get() = false

  /** Whether the caret keeps the column it wants across lines (`j`, `k`): a short line passed over does not shorten it. */
  open val keepsColumn: Boolean get() = false

  /** The column the caret wants after this motion, when it is not the one it lands on (`$`: the line's end, as in Vim). */
  open val wantedColumn: Int? get() = null

  /** Whether the motion is a jump (`G`, `n`, `%`, `)`…, Vim's :help jump-motions): the caret's place goes into the jump list first. */
  open val jump: Boolean get() = false

  /** [target] for a motion given the [argument] read after its keys (`f` and its character). */
  open fun target(editor: VimEditor, caret: ImmutableVimCaret, count: Int, rawCount: Int, argument: Argument?): Int =
    target(editor, caret, count, rawCount)

  override fun baseExecute(editor: VimEditor, context: ExecutionContext, cmd: Command, operatorArguments: OperatorArguments): Boolean {
    var moved = false
    for (caret in editor.carets()) {
      val offset = target(editor, caret, cmd.count, cmd.rawCount, cmd.argument)
      if (offset < 0) continue
      if (jump && caret.isPrimary()) {
        injector.jumpService.saveJumpLocation(editor)
        com.maddyhome.idea.vim.action.motion.mark.Marks.set(editor, '\'', caret.getOffset())
      }
      val column = if (keepsColumn) caret.getVimLastColumn() else wantedColumn
      Text.moveCaret(editor, caret, offset)
      if (column != null) editor.findLastVersionOfCaret(caret)?.setVimLastColumn(column)
      moved = true
    }
    return moved
  }
}

/** Runs [run] once; the result tells whether it did anything. */
abstract class SimpleAction(override val type: Command.Type) : EditorActionHandlerBase() {
  abstract fun run(editor: VimEditor, context: ExecutionContext, count: Int): Boolean

  override fun baseExecute(editor: VimEditor, context: ExecutionContext, cmd: Command, operatorArguments: OperatorArguments): Boolean =
    run(editor, context, cmd.count)
}

/**
 * An operator (`d`): the key handler gives it the motion or text object typed after it, and [apply] takes the text from
 * the caret to where the motion goes (with the character there for an inclusive motion), or the object's; with no motion
 * (the operator's key typed twice) [applyLines] takes the count's whole lines from the caret's, and with a linewise motion
 * the lines from the caret's to the motion's. The text it takes is kept
 * in the unnamed register first, linewise for whole lines.
 */
abstract class OperatorAction(override val type: Command.Type) : EditorActionHandlerBase() {
  abstract fun apply(editor: VimEditor, start: Int, end: Int): Boolean

  /** Takes the whole lines from [start] to [end] (before the last one's break): with their line break. */
  open fun applyLines(editor: VimEditor, start: Int, end: Int): Boolean =
    // the last line of the text takes the break before it instead
    if (end < editor.text().length) apply(editor, start, end + 1) else apply(editor, (start - 1).coerceAtLeast(0), end)

  /** Whether the text taken is kept in the unnamed register. */
  protected open val keepsText: Boolean get() = true

  /** Where the text taken from [caret] with [motion] ends, -1 when the motion fails. */
  protected open fun end(editor: VimEditor, caret: ImmutableVimCaret, motion: MotionAction, cmd: Command): Int {
    val to = motion.target(editor, caret, cmd.count, cmd.rawCount, (cmd.argument as? Argument.Motion)?.argument)
    val text = editor.text()
    val from = caret.getOffset()
    // `dw` on a line's last word takes it to the line's end, not on to the next line's first word (as Vim does): the end
    // of the line of the last word w moved over (an empty line is a word, a line of blanks is not)
    val word = motion is com.maddyhome.idea.vim.action.motion.text.MotionWordRightAction || motion is com.maddyhome.idea.vim.action.motion.text.MotionBigWordRightAction
    if (word && Text.line(editor, to) > Text.line(editor, from) && to <= Text.firstNonBlank(editor, Text.line(editor, to))) {
      var last = to - 1
      while (last > from && text[last].isWhitespace() && !(text[last] == '\n' && text[last - 1] == '\n')) last--
      return maxOf(from + 1, editor.getLineEndOffset(Text.line(editor, last)))
    }
    return if (motion.inclusive && to >= caret.getOffset() && to < text.length && text[to] != '\n') to + 1 else to
  }

  override fun baseExecute(editor: VimEditor, context: ExecutionContext, cmd: Command, operatorArguments: OperatorArguments): Boolean {
    val motion = (cmd.argument as? Argument.Motion)?.motion
    // `d/`, `d?`, `d:`: the command line opens for the keys that follow; the operator is dropped
    if (motion is com.maddyhome.idea.vim.action.ex.ExEntryAction) return motion.execute(editor, context, operatorArguments)
    var done = false
    for (caret in editor.carets()) {
      val from = caret.getOffset()
      val lines = (motion as? TextObjectAction)?.takeIf { it.linewise }?.range(editor, caret, cmd.count)
      val range = when (motion) {
        is TextObjectAction -> if (motion.linewise) null else motion.range(editor, caret, cmd.count)
        is MotionAction -> if (motion.linewise) null else end(editor, caret, motion, cmd).takeIf { it >= 0 }?.let { minOf(from, it) to maxOf(from, it) }
        else -> null
      }
      val lineTo = (motion as? MotionAction)?.takeIf { it.linewise }?.target(editor, caret, cmd.count, cmd.rawCount, (cmd.argument as? Argument.Motion)?.argument)
      if (range != null) {
        if (keepsText) Text.yank(editor, range.first, range.second, SelectionType.CHARACTER_WISE)
        done = apply(editor, range.first, range.second) || done
        // an operator on a text object leaves the caret at the object's start (`ci"` inserts there)
        if (motion is TextObjectAction) editor.findLastVersionOfCaret(caret)?.moveToOffsetNative(range.first.coerceAtMost(editor.text().length))
      }
      else if (motion == null || lineTo != null && lineTo >= 0 || lines != null) {
        val toLine = lineTo?.let { Text.line(editor, it) }
        val line = lines?.let { Text.line(editor, it.first) } ?: minOf(Text.line(editor, from), toLine ?: Text.line(editor, from))
        val last = lines?.let { Text.line(editor, it.second - 1) } ?: if (toLine != null) maxOf(Text.line(editor, from), toLine) else minOf(line + cmd.count - 1, Text.lineCount(editor) - 1)
        val start = editor.getLineStartOffset(line)
        val end = editor.getLineEndOffset(last)
        if (keepsText) Text.yank(editor, start, end, SelectionType.LINE_WISE)
        done = applyLines(editor, start, end) || done
        val lineNow = minOf(line, Text.lineCount(editor) - 1)
        // a yank (`yy`, `yj`) leaves the caret where it is, or takes it up to where the motion goes (`yk`) or the object starts (`yip`)
        val up = lines?.first ?: lineTo
        if (type != Command.Type.COPY) caret.moveToOffsetNative(Text.firstNonBlank(editor, lineNow))
        else if (up != null && Text.line(editor, up) < Text.line(editor, from)) caret.moveToOffsetNative(up)
      }
    }
    return done
  }
}

/**
 * A text object (`iw`, `aw`): an operator takes its [range] around each caret whole, or its whole lines when it is
 * [linewise] (`ip`); in visual mode it is selected (its lines in linewise visual mode, the caret on the last one's start).
 */
abstract class TextObjectAction : EditorActionHandlerBase() {
  override val type: Command.Type get() = Command.Type.MOTION

  open val linewise: Boolean get() = false

  /** The object's start and end (exclusive) around [caret], null when there is none. */
  abstract fun range(editor: VimEditor, caret: ImmutableVimCaret): Pair<Int, Int>?

  /** [range] of [count] objects (`2ap`); only the objects that read a count take it. */
  open fun range(editor: VimEditor, caret: ImmutableVimCaret, count: Int): Pair<Int, Int>? = range(editor, caret)

  override fun baseExecute(editor: VimEditor, context: ExecutionContext, cmd: Command, operatorArguments: OperatorArguments): Boolean {
    var done = false
    for (caret in editor.carets()) {
      val (start, end) = range(editor, caret, cmd.count) ?: continue
      if (end <= start) continue
      val type = if (linewise) SelectionType.LINE_WISE.also { editor.mode = Mode.VISUAL(it) } else SelectionType.CHARACTER_WISE
      Text.select(editor, caret.moveToInlayAwareOffset(if (linewise) Text.lineStart(editor, end - 1) else end - 1), start, type)
      done = true
    }
    return done
  }
}

/** A command that needs a part of the engine this stand-in leaves out (the other text objects, marks, ex); it does nothing. */
abstract class UnsupportedAction(override val type: Command.Type) : EditorActionHandlerBase() {
  override fun baseExecute(editor: VimEditor, context: ExecutionContext, cmd: Command, operatorArguments: OperatorArguments): Boolean {
    injector.messages.indicateError()
    return false
  }
}

/**
 * A command on the visual selection (`d`, `y`, `c` in visual mode): [apply] takes each caret's selected text, whole lines
 * when the selection or the command ([lines]) is linewise, kept in the unnamed register first ([keepsText]); then visual mode ends
 * (in [then]) with the caret at the start (of whole lines deleted, on the first non-blank), or where it is for a linewise
 * yank whose caret is above the other end.
 */
abstract class VisualOperatorAction(override val type: Command.Type, private val lines: Boolean = false, private val then: () -> Mode = { Mode.NORMAL() }) :
  EditorActionHandlerBase() {
  abstract fun apply(editor: VimEditor, start: Int, end: Int, linewise: Boolean): Boolean

  /** Whether the selected text is kept in the unnamed register. */
  protected open val keepsText: Boolean get() = true

  override fun baseExecute(editor: VimEditor, context: ExecutionContext, cmd: Command, operatorArguments: OperatorArguments): Boolean {
    val linewise = lines || editor.mode.selectionType == SelectionType.LINE_WISE
    var done = false
    val starts = editor.carets().map { caret ->
      var start = caret.getSelectionStart()
      var end = caret.getSelectionEnd()
      if (linewise) {
        start = Text.lineStart(editor, start)
        end = Text.lineEnd(editor, (end - 1).coerceAtLeast(start))
      }
      if (keepsText) Text.yank(editor, start, end, if (linewise) SelectionType.LINE_WISE else SelectionType.CHARACTER_WISE)
      // a linewise yank leaves a caret that stands above the selection's other end where it is (Vim's `Vky`)
      val stays = linewise && type == Command.Type.COPY && Text.visualLead(editor, caret, SelectionType.LINE_WISE) > caret.getOffset()
      done = apply(editor, start, end, linewise) || done
      caret to if (stays) caret.getOffset() else start
    }
    editor.mode = then()
    for ((caret, start) in starts) {
      val at = start.coerceAtMost(editor.text().length)
      // after whole lines are deleted the caret goes to the first non-blank of the line in their place, as after `dd`
      editor.findLastVersionOfCaret(caret)?.moveToOffsetNative(if (linewise && type == Command.Type.DELETE) Text.firstNonBlank(editor, minOf(Text.line(editor, at), Text.lineCount(editor) - 1)) else at)
    }
    return done
  }
}

/** Moves the carets with [motion] and enters insert mode; a count above one is kept for Esc, which puts the typed text in that many times. */
abstract class InsertAction(private val motion: (VimEditor, ImmutableVimCaret) -> Int) : SimpleAction(Command.Type.INSERT) {
  override fun run(editor: VimEditor, context: ExecutionContext, count: Int): Boolean {
    for (caret in editor.carets()) caret.moveToOffsetNative(motion(editor, caret))
    com.maddyhome.idea.vim.api.VimChangeGroupBase.insertCount = if (count > 1) count to editor.primaryCaret().getOffset() else null
    editor.mode = Mode.INSERT
    return true
  }
}

/** Enters [mode]; the carets stay. */
abstract class ModeAction(private val mode: () -> Mode) : SimpleAction(Command.Type.OTHER_READONLY) {
  override fun run(editor: VimEditor, context: ExecutionContext, count: Int): Boolean {
    editor.mode = mode()
    if (mode() !is Mode.VISUAL && mode() !is Mode.SELECT) editor.carets().forEach { it.removeSelection() }
    return true
  }
}

/** Text of the document and line helpers used by the motions. */
internal object Text {
  fun line(editor: VimEditor, offset: Int): Int = editor.offsetToBufferPosition(offset).line
  fun lineStart(editor: VimEditor, offset: Int): Int = editor.getLineStartOffset(line(editor, offset))
  fun lineEnd(editor: VimEditor, offset: Int): Int = editor.getLineEndOffset(line(editor, offset))

  /** The last character of the line, or its start when it is empty. */
  fun lastChar(editor: VimEditor, line: Int): Int =
    (editor.getLineEndOffset(line) - 1).coerceAtLeast(editor.getLineStartOffset(line))

  fun firstNonBlank(editor: VimEditor, line: Int): Int = editor.getLeadingCharacterOffset(line)

  /** Puts each caret that stands past the last character of its line onto it. */
  fun toLastChar(editor: VimEditor) {
    for (caret in editor.carets()) lastChar(editor, line(editor, caret.getOffset())).let { if (caret.getOffset() > it) caret.moveToOffsetNative(it) }
  }

  fun lineCount(editor: VimEditor): Int = editor.lineCount()

  /** Offset on [line] at the caret's remembered column, within the line. */
  fun atColumn(editor: VimEditor, line: Int, column: Int): Int {
    val start = editor.getLineStartOffset(line)
    return start + column.coerceAtMost(lastChar(editor, line) - start)
  }

  private fun kind(c: Char, big: Boolean): Int = when {
    c.isWhitespace() -> 0
    big || c.isLetterOrDigit() || c == '_' -> 1
    else -> 2
  }

  /**
   * The word at [at] (`iw`): the run of its kind (word characters, other characters or blanks) on its line; [outer]
   * (`aw`) adds the blanks after it, or else those before it, and to blanks the word after them.
   */
  fun wordObject(editor: VimEditor, at: Int, big: Boolean, outer: Boolean): Pair<Int, Int> {
    val text = editor.text()
    val lineStart = lineStart(editor, at)
    val lineEnd = lineEnd(editor, at)
    if (lineStart == lineEnd) return at to at
    val from = at.coerceAtMost(lineEnd - 1)
    fun runEnd(i: Int): Int = (i until lineEnd).firstOrNull { kind(text[it], big) != kind(text[i], big) } ?: lineEnd
    var start = from
    while (start > lineStart && kind(text[start - 1], big) == kind(text[from], big)) start--
    var end = runEnd(from)
    if (outer) {
      if (kind(text[from], big) == 0 || (end < lineEnd && kind(text[end], big) == 0)) { if (end < lineEnd) end = runEnd(end) }
      else while (start > lineStart && kind(text[start - 1], big) == 0) start--
    }
    return start to end
  }

  /** Start of the [count]th next word (`w`, `W`); an empty line is a word too. */
  fun wordRight(text: CharSequence, from: Int, count: Int, big: Boolean): Int {
    var i = from
    repeat(count) {
      if (i >= text.length) return text.length
      val start = i
      val k = kind(text[i], big)
      while (i < text.length && k != 0 && kind(text[i], big) == k) i++
      while (i < text.length && kind(text[i], big) == 0 && !(i > start && text[i] == '\n' && text[i - 1] == '\n')) i++
    }
    return i.coerceAtMost((text.length - 1).coerceAtLeast(0))
  }

  /** Start of the [count]th previous word (`b`, `B`); an empty line is a word too. */
  fun wordLeft(text: CharSequence, from: Int, count: Int, big: Boolean): Int {
    var i = from
    repeat(count) {
      if (i <= 0) return 0
      i--
      while (i > 0 && kind(text[i], big) == 0) { if (text[i] == '\n' && text[i - 1] == '\n') return@repeat; i-- }
      val k = kind(text[i], big)
      while (i > 0 && kind(text[i - 1], big) == k) i--
    }
    return i
  }

  /** End of the [count]th next word (`e`, `E`). */
  fun wordEndRight(text: CharSequence, from: Int, count: Int, big: Boolean): Int {
    var i = from
    repeat(count) {
      if (i >= text.length - 1) return (text.length - 1).coerceAtLeast(0)
      i++
      while (i < text.length - 1 && kind(text[i], big) == 0) i++
      val k = kind(text[i], big)
      while (i < text.length - 1 && kind(text[i + 1], big) == k) i++
    }
    return i
  }

  /** End of the [count]th previous word (`ge`, `gE`). */
  fun wordEndLeft(text: CharSequence, from: Int, count: Int, big: Boolean): Int {
    var i = from
    repeat(count) {
      if (i <= 0) return 0
      val k = kind(text[i], big)
      while (i > 0 && k != 0 && kind(text[i], big) == k) i--
      while (i > 0 && kind(text[i], big) == 0) i--
    }
    return i
  }

  /** The line [count] blank-line-separated paragraphs away in [direction]: the next blank line, or the last line. */
  fun paragraph(editor: VimEditor, from: Int, count: Int, direction: Int): Int {
    var line = line(editor, from)
    val last = lineCount(editor) - 1
    repeat(count) {
      line += direction
      while (line in 0..last && isBlank(editor, line)) line += direction
      while (line in 0..last && !isBlank(editor, line)) line += direction
    }
    return editor.getLineStartOffset(line.coerceIn(0, last))
  }

  fun isBlank(editor: VimEditor, line: Int): Boolean =
    editor.text().subSequence(editor.getLineStartOffset(line), editor.getLineEndOffset(line)).isBlank()

  private val pairs = mapOf('(' to ')', '[' to ']', '{' to '}')

  /** The bracket matching the one at or after [from] on its line (`%`), or -1. */
  fun matchPair(editor: VimEditor, from: Int): Int {
    val text = editor.text()
    val end = lineEnd(editor, from)
    var i = from
    while (i < end && text[i] !in pairs.keys && text[i] !in pairs.values) i++
    if (i >= end) return -1
    val c = text[i]
    val open = pairs[c] != null
    val other = if (open) pairs.getValue(c) else pairs.entries.first { it.value == c }.key
    var depth = 0
    var j = i
    while (j in text.indices) {
      if (text[j] == c) depth++
      if (text[j] == other) depth--
      if (depth == 0) return j
      j += if (open) 1 else -1
    }
    return -1
  }

  /** The [count]th unmatched [bracket] in [direction] from [from] (`[(`, `])`…), or -1. */
  fun unmatched(editor: VimEditor, from: Int, count: Int, bracket: Char, direction: Int): Int {
    val text = editor.text()
    val other = pairs[bracket] ?: pairs.entries.first { it.value == bracket }.key
    var found = -1
    var i = from
    repeat(count) {
      var depth = 0
      i += direction
      while (i in text.indices) {
        if (text[i] == other) depth++
        else if (text[i] == bracket) {
          if (depth == 0) break
          depth--
        }
        i += direction
      }
      if (i !in text.indices) return found
      found = i
    }
    return found
  }

  /** Moves [caret] to [offset] as a motion does; in visual mode the selection goes from its fixed end to the caret. */
  fun moveCaret(editor: VimEditor, caret: VimCaret, offset: Int) {
    val type = editor.mode.selectionType.takeIf { editor.mode is Mode.VISUAL }
    val lead = if (type != null) visualLead(editor, caret, type) else offset
    val moved = caret.moveToInlayAwareOffset(offset)
    if (type != null) select(editor, moved, lead, type)
  }

  /** The end of [caret]'s visual selection that stays while the caret moves. */
  fun visualLead(editor: VimEditor, caret: VimCaret, type: SelectionType): Int {
    val start = caret.getSelectionStart()
    val end = caret.getSelectionEnd()
    if (type != SelectionType.LINE_WISE) return caret.vimLeadSelectionOffset
    // linewise: the first selected line, unless the caret is on it and the selection goes on below
    return if (line(editor, caret.getOffset()) == line(editor, start) && line(editor, (end - 1).coerceAtLeast(start)) > line(editor, start)) end - 1 else start
  }

  /** The last visual selection of each file (by its path): its fixed end, the caret and its type, as lines and columns (`gv`). */
  val lastVisual = HashMap<String?, Triple<BufferPosition, BufferPosition, SelectionType>>()

  /** Selects from [lead] to the caret, both characters included, or their whole lines ([type] linewise), as Vim shows it. */
  fun select(editor: VimEditor, caret: VimCaret, lead: Int, type: SelectionType) {
    if (caret.isPrimary()) lastVisual[editor.path] = Triple(editor.offsetToBufferPosition(lead), editor.offsetToBufferPosition(caret.getOffset()), type)
    val from = minOf(lead, caret.getOffset())
    val to = maxOf(lead, caret.getOffset())
    if (type == SelectionType.LINE_WISE) caret.setSelection(lineStart(editor, from), minOf(lineEnd(editor, to) + 1, editor.text().length))
    else caret.setSelection(from, minOf(to + 1, editor.text().length))
  }

  /** Deletes the whole lines [start, end) with the break that ends them; the last line of the text takes the break before it. */
  fun deleteLines(editor: VimEditor, start: Int, end: Int): Boolean =
    if (end < editor.text().length) delete(editor, start, end + 1) else delete(editor, (start - 1).coerceAtLeast(0), end)

  /**
   * Keeps [start, end) in the unnamed register, and in the one named by `"` before the command if any (none for `_`);
   * whole lines ([type] linewise) with the break that ends the last.
   */
  fun yank(editor: VimEditor, start: Int, end: Int, type: SelectionType) {
    val text = editor.text().substring(start, end) + if (type == SelectionType.LINE_WISE) "\n" else ""
    val selected = injector.registerGroup.selectedRegister
    injector.registerGroup.selectedRegister = null
    if (selected == '_') return
    if (selected != null && selected != '"') injector.registerGroup.setRegister(Register.ofText(selected, type, text))
    injector.registerGroup.setRegister(Register.ofText('"', type, text))
  }

  /** Deletes [start, end) as [delete] does, kept in the unnamed register first (`x`, `D`, `s`, `C`). */
  fun cut(editor: VimEditor, start: Int, end: Int): Boolean {
    if (start < end) yank(editor, start, end, SelectionType.CHARACTER_WISE)
    return delete(editor, start, end)
  }

  /** Deletes [start, end) through the editor, when it can change text. */
  fun delete(editor: VimEditor, start: Int, end: Int): Boolean {
    if (editor !is MutableVimEditor || start >= end) return false
    editor.deleteString(com.maddyhome.idea.vim.common.TextRange(start, end))
    return true
  }
}
