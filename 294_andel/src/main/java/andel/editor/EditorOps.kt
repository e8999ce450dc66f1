package andel.editor

import andel.operation.Operation
import andel.operation.composeAll
import andel.text.Text
import andel.text.TextRange
import andel.text.substring

fun Editor.carets(): List<Caret> = multiCaret.carets

fun Editor.primaryCaret(): Caret = multiCaret.primaryCaret

val Editor.carets: List<Caret> get() = multiCaret.carets

val Editor.primaryCaret: Caret get() = multiCaret.primaryCaret

fun Document.substring(range: TextRange): String = text.substring(range)

fun Editor.substring(range: TextRange): String = document.text.substring(range)

/** The text's chars in [range], for callers that import this package's form; generic so that `andel.text`'s form wins where both are imported. */
fun <T : Text> T.substring(range: TextRange): String = toString().substring(range.start.toInt(), range.end.toInt())

fun Editor.documentSize(): Long = document.text.charCount

/**
 * Runs [f] once for each caret, last caret first, so edits at later carets leave earlier offsets in place; on the
 * editor of one caret (a typing assist's), at that caret only.
 */
@JvmName("runForEachCaretExt")
fun MutableEditor.runForEachCaret(f: TransientEditor.() -> Unit) {
  if (this is TransientEditor) return f()
  for (caret in multiCaret.carets.sortedByDescending { it.offset }) {
    if (multiCaret.caret(caret.caretId) != null) CaretEditor(this, caret.caretId).f()
  }
}

fun runForEachCaret(editor: MutableEditor, f: TransientEditor.() -> Unit) = editor.runForEachCaret(f)

/** Like [runForEachCaret] for a suspending [f] (e.g. enter handlers), run to its end before the next caret. */
fun MutableEditor.runForEachCaretBlocking(f: suspend TransientEditor.() -> Unit) = runForEachCaret {
  val caretEditor = this
  kotlinx.coroutines.runBlocking { caretEditor.f() }
}

/** Puts the given carets, known by their ids, at their new positions. */
fun MutableEditor.moveCarets(carets: List<Caret>) = multiCaret.moveCarets(carets)

@JvmName("moveCaretsOf")
fun moveCarets(editor: MutableEditor, carets: List<Caret>) = editor.moveCarets(carets)

/** Replaces all carets by new ones at [positions]; gives the first one, which becomes primary. */
fun MutableEditor.setCarets(positions: List<CaretPosition>): Caret = multiCaret.setCarets(positions)

fun MutableEditor.moveAllCarets(f: (Caret) -> Caret) = moveCarets(multiCaret.carets.map(f))

fun MutableEditor.moveCaret(caret: Caret, position: CaretPosition) = moveCarets(listOf(caret.move(position)))

fun TransientEditor.moveCaret(offset: Long) = moveCarets(listOf(currentCaret.move(CaretPosition(offset))))

fun MutableEditor.moveCaretRelatively(caret: Caret, delta: Long) = moveCaret(caret, CaretPosition(caret.offset + delta))

fun TransientEditor.moveCaretRelatively(delta: Long) = moveCaretRelatively(currentCaret, delta)

fun MutableEditor.setCaretAtOffset(offset: Long, selectionStart: Long = offset, selectionEnd: Long = offset) {
  setCarets(listOf(CaretPosition(offset, selectionStart, selectionEnd)))
}

fun MutableEditor.setCaretAtOffset(offset: Int) = setCaretAtOffset(offset.toLong())

/** Keeps only the primary caret: a lone caret stays as it is (its id too, by which a caret moved after this is found). */
fun MutableEditor.dropMultiCaret() {
  val primary = multiCaret.primaryCaret
  if (multiCaret.carets.size > 1) setCarets(listOf(primary.position))
}

fun MutableEditor.dropSelection(caret: Caret) = moveCaret(caret, CaretPosition(caret.offset))

@JvmName("dropSelectionOf")
fun dropSelection(editor: MutableEditor, caret: Caret) = editor.dropSelection(caret)

@JvmName("dropMultiCaretOf")
fun dropMultiCaret(editor: MutableEditor) = editor.dropMultiCaret()

@JvmName("dropAllSelectionsOf")
fun dropAllSelections(editor: MutableEditor) = editor.dropAllSelections()

/** Replaces all carets of [editor] by new ones at [positions]. */
@JvmName("setCaretsOf")
fun setCarets(editor: MutableEditor, positions: List<CaretPosition>): Caret = editor.setCarets(positions)

fun MutableEditor.dropAllSelections() = moveAllCarets { it.move(CaretPosition(it.offset)) }

fun MutableEditor.addCaret(position: CaretPosition): Caret {
  val caret = Caret(position)
  multiCaret.addCarets(listOf(caret))
  return caret
}

fun MutableEditor.removeCaret(caret: Caret) = removeCarets(listOf(caret))

fun MutableEditor.removeCarets(carets: List<Caret>) {
  val ids = carets.map { it.caretId }.toSet()
  val left = multiCaret.carets.filter { it.caretId !in ids }
  if (left.isNotEmpty()) setCarets(left.map { it.position })
}

fun MutableEditor.replaceRange(range: TextRange, replacement: String) {
  edit(Operation.replaceAt(range.start, document.text.substring(range), replacement, document.text.charCount))
}

fun MutableDocument.replaceRange(range: TextRange, replacement: String) {
  edit(Operation.replaceAt(range.start, text.substring(range), replacement, text.charCount))
}

fun MutableEditor.insert(offset: Long, text: String) = edit(Operation.insertAt(offset, text, document.text.charCount))

fun MutableDocument.insert(offset: Long, text: String) = edit(Operation.insertAt(offset, text, this.text.charCount))

fun MutableEditor.delete(range: TextRange) = replaceRange(range, "")

/** Deletes the text [from]..[to]. */
fun MutableEditor.delete(from: Long, to: Long) = delete(TextRange(from, to))

fun MutableDocument.delete(range: TextRange) = replaceRange(range, "")

/** Deletes all [ranges] in one edit; they may come in any order but must not overlap. */
fun MutableDocument.deleteRanges(ranges: List<TextRange>) {
  val sorted = ranges.filter { it.start < it.end }.sortedByDescending { it.start }
  val length = text.charCount
  val ops = ArrayList<Operation>()
  var current = length
  for (r in sorted) {
    ops.add(Operation.deleteAt(r.start, text.substring(r), current))
    current -= r.end - r.start
  }
  if (ops.isNotEmpty()) edit(ops.composeAll())
}

fun MutableEditor.deleteRanges(ranges: List<TextRange>) {
  val sorted = ranges.filter { it.start < it.end }.sortedByDescending { it.start }
  for (r in sorted) delete(r)
}

/** Inserts [text] at the caret, the caret ending after it. */
fun TransientEditor.insertBeforeCaret(text: String) {
  val caret = currentCaret
  insert(caret.offset, text)
  moveCarets(listOf(currentCaret.move(CaretPosition(caret.offset + text.length))))
}

/** Inserts [text] at the caret, the caret staying before it. */
fun TransientEditor.insertAfterCaret(text: String) {
  val caret = currentCaret
  insert(caret.offset, text)
  moveCarets(listOf(currentCaret.move(CaretPosition(caret.offset))))
}

fun MutableEditor.insertBeforeCarets(text: String) = runForEachCaret { insertBeforeCaret(text) }

/** Inserts at each caret named in [texts] its own text. */
fun MutableEditor.insertBeforeCarets(texts: Map<CaretId, String>) = runForEachCaret {
  texts[currentCaret.caretId]?.let { insertBeforeCaret(it) }
}

fun MutableEditor.insertAfterCarets(text: String) = runForEachCaret { insertAfterCaret(text) }

/** Types [text] at every caret, replacing its selection. */
fun MutableEditor.insertAtAllCarets(text: String) = runForEachCaret {
  if (currentCaret.hasSelection()) {
    val selection = currentCaret.selection
    delete(selection)
    moveCarets(listOf(currentCaret.move(CaretPosition(selection.start))))
  }
  insertBeforeCaret(text)
}

fun MutableEditor.handleDefaultTyping(text: String) = insertAtAllCarets(text)

fun MutableEditor.handleDefaultTyping(char: Char) = insertAtAllCarets(char.toString())

fun MutableEditor.replaceAtAllCarets(text: String) = insertAtAllCarets(text)

/** Deletes [count] chars before the caret, or its selection. */
fun TransientEditor.deleteBeforeCaret(count: Int = 1) {
  val caret = currentCaret
  val range = caret.selectionOrNull() ?: TextRange((caret.offset - count).coerceAtLeast(0), caret.offset)
  delete(range)
  moveCarets(listOf(currentCaret.move(CaretPosition(range.start))))
}

/** Deletes [count] chars after the caret, or its selection. */
fun TransientEditor.deleteAfterCaret(count: Int = 1) {
  val caret = currentCaret
  val range = caret.selectionOrNull() ?: TextRange(caret.offset, (caret.offset + count).coerceAtMost(document.text.charCount))
  delete(range)
  moveCarets(listOf(currentCaret.move(CaretPosition(range.start))))
}

/** Deletes [count] chars before the caret, or its selection. */
fun TransientEditor.deleteBeforeCaret(count: Long) = deleteBeforeCaret(count.toInt())

/** Deletes [count] chars after the caret, or its selection. */
fun TransientEditor.deleteAfterCaret(count: Long) = deleteAfterCaret(count.toInt())

fun MutableEditor.deleteBeforeCarets() = runForEachCaret { deleteBeforeCaret() }

fun MutableEditor.deleteAfterCarets() = runForEachCaret { deleteAfterCaret() }

/** Deletes before each caret named in [counts] as many chars as given for it. */
fun MutableEditor.deleteBeforeCarets(counts: Map<CaretId, Int>) = runForEachCaret {
  counts[currentCaret.caretId]?.let { deleteBeforeCaret(it) }
}

/** Deletes after each caret named in [counts] as many chars as given for it. */
fun MutableEditor.deleteAfterCarets(counts: Map<CaretId, Int>) = runForEachCaret {
  counts[currentCaret.caretId]?.let { deleteAfterCaret(it) }
}

/** Deletes before each caret named in [counts] as many chars as given for it (counts as offsets). */
@JvmName("deleteBeforeCaretsByLength")
fun MutableEditor.deleteBeforeCarets(counts: Map<CaretId, Long>) = runForEachCaret {
  counts[currentCaret.caretId]?.let { deleteBeforeCaret(it) }
}

/** Deletes after each caret named in [counts] as many chars as given for it (counts as offsets). */
@JvmName("deleteAfterCaretsByLength")
fun MutableEditor.deleteAfterCarets(counts: Map<CaretId, Long>) = runForEachCaret {
  counts[currentCaret.caretId]?.let { deleteAfterCaret(it) }
}

/** Inserts after each caret named in [texts] its own text. */
fun MutableEditor.insertAfterCarets(texts: Map<CaretId, String>) = runForEachCaret {
  texts[currentCaret.caretId]?.let { insertAfterCaret(it) }
}

/** The operation [deleteBeforeCaret] would make, as a plain operation on the present text. */
fun TransientEditor.deleteBeforeCaretOperation(count: Int = 1): Operation {
  val caret = currentCaret
  val range = caret.selectionOrNull() ?: TextRange((caret.offset - count).coerceAtLeast(0), caret.offset)
  return Operation.deleteAt(range.start, document.text.substring(range), document.text.charCount)
}

fun TransientEditor.deleteAfterCaretOperation(count: Int = 1): Operation {
  val caret = currentCaret
  val range = caret.selectionOrNull() ?: TextRange(caret.offset, (caret.offset + count).coerceAtMost(document.text.charCount))
  return Operation.deleteAt(range.start, document.text.substring(range), document.text.charCount)
}

/** One replace turning [text] into [newText]. */
fun overwriteOperation(text: andel.text.Text, newText: String): Operation =
  Operation.replaceAt(0L, text.toString(), newText, text.charCount)

/** The text an editor shows of [document]; a plain editor hides none of it. */
fun visibleText(document: Document): andel.text.Text = document.text

@JvmName("visibleTextExt")
fun Document.visibleText(): andel.text.Text = text

/** The undo group key a command of [commandType] uses when it names none: each such command is a group of its own. */
fun defaultGroupKey(commandType: EditorCommandType): andel.undo.UndoGroupKey = andel.undo.DefaultUndoGroupKey

/** One operation deleting before each caret named in [counts] as many chars as given for it (or its selection). */
fun MutableEditor.deleteBeforeCaretsOperation(counts: Map<CaretId, Int>): Operation {
  val text = document.text
  val ranges = multiCaret.carets.mapNotNull { caret ->
    val count = counts[caret.caretId] ?: return@mapNotNull null
    caret.selectionOrNull() ?: TextRange((caret.offset - count).coerceAtLeast(0), caret.offset)
  }.filter { it.start < it.end }.sortedByDescending { it.start }
  var length = text.charCount
  val ops = ArrayList<Operation>()
  for (r in ranges) {
    ops.add(Operation.deleteAt(r.start, text.substring(r), length))
    length -= r.end - r.start
  }
  return ops.composeAll()
}
