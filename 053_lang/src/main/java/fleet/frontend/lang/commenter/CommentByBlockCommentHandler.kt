package fleet.frontend.lang.commenter

import andel.editor.Caret
import andel.editor.CaretId
import andel.editor.MutableEditor
import andel.editor.RangeMarkerId
import andel.editor.moveAllCarets
import andel.editor.replaceRange
import andel.text.Text
import andel.text.TextRange
import fleet.util.logging.KLoggers
import java.util.concurrent.atomic.AtomicReference

/**
 * Lazy, so the logger is created only on first use.
 */
private val logger by lazy { KLoggers.logger {} }

/**
 * Toggles block comments: each caret's selection is wrapped in the language's block comment prefix
 * and suffix, or unwrapped when it is one block comment already. A caret without a selection
 * uncomments the block comment around it, or inserts an empty one.
 */
object CommentByBlockCommentHandler {
  enum class MessageType { IntersectsExistingComment, WrappingSuffix, CommentNestedComment }

  /** Why the caret's region was commented differently or not at all; [location] marks the region. */
  data class TooltipMessage(val type: MessageType, val location: RangeMarkerId)

  /** The editor being commented and the block comment markers of its language. */
  class BlockCommentingContext(val editor: MutableEditor, val prefix: String, val suffix: String) {
    val documentText: Text get() = editor.document.text

    fun moveCaret(caretId: CaretId, f: (Caret) -> Caret) {
      editor.moveAllCarets(CommentByBlockCommentHandlerBlockCommentingContextMoveCaretClosure(caretId, f))
    }
  }

  /**
   * Toggles the block comments at every caret of [editor]; null when its language has no block
   * comments. The map holds a message for each caret whose region could not be commented as it is.
   */
  fun commentBlock(editor: MutableEditor): Map<CaretId, TooltipMessage>? {
    val first = editor.multiCaret.carets.firstOrNull() ?: return null
    val commenter = commenterAt(editor, first.offset) ?: return null
    val prefix = commenter.blockCommentPrefix ?: return null
    val suffix = commenter.blockCommentSuffix ?: return null
    val context = BlockCommentingContext(editor, prefix, suffix)
    val messages = LinkedHashMap<CaretId, TooltipMessage>()
    // from the last caret back, so the edits at one caret do not move the text of the next
    for (caretId in editor.multiCaret.carets.sortedByDescending { it.selection.start }.map { it.caretId }) {
      val caret = editor.multiCaret.carets.firstOrNull { it.caretId == caretId } ?: continue
      val message = commentCaret(context, caret)
      if (message != null) {
        val range = editor.document.createRangeMarker(TextRange(caret.selection.start, caret.selection.end))
        messages[caretId] = TooltipMessage(message, range)
      }
    }
    return messages
  }

  /** The block comments of [text], each from the start of its prefix to the end of its suffix. */
  private fun comments(text: String, prefix: String, suffix: String): List<TextRange> {
    val result = ArrayList<TextRange>()
    var from = 0
    while (true) {
      val start = text.indexOf(prefix, from)
      if (start < 0) break
      val end = text.indexOf(suffix, start + prefix.length)
      if (end < 0) break
      result.add(TextRange(start.toLong(), (end + suffix.length).toLong()))
      from = end + suffix.length
    }
    return result
  }

  private fun commentCaret(context: BlockCommentingContext, caret: Caret): MessageType? {
    val editor = context.editor
    val prefix = context.prefix
    val suffix = context.suffix
    val text = context.documentText.view().charSequence().toString()
    val comments = comments(text, prefix, suffix)
    val selection = caret.selection
    if (selection.start == selection.end) {
      val offset = selection.start
      val around = comments.firstOrNull { offset >= it.start && offset <= it.end }
      if (around != null) {
        uncomment(context, caret, around, around)
        return null
      }
      editor.replaceRange(TextRange(offset, offset), prefix + suffix)
      val selectionStart = AtomicReference<Long?>(offset)
      editor.moveAllCarets(CommentByBlockCommentHandlerDoCommentBlockClosure(caret, selectionStart, prefix.length))
      return null
    }
    // a selection that is one block comment, give or take the whitespace around it, is uncommented
    val selected = text.substring(selection.start.toInt(), selection.end.toInt())
    val leading = selected.length - selected.trimStart().length
    val trailing = selected.length - selected.trimEnd().length
    val inner = TextRange(selection.start + leading, selection.end - trailing)
    val exact = comments.firstOrNull { it.start == inner.start && it.end == inner.end }
    if (exact != null) {
      uncomment(context, caret, exact, selection)
      return null
    }
    val cut = comments.firstOrNull {
      (selection.start > it.start && selection.start < it.end) || (selection.end > it.start && selection.end < it.end)
    }
    if (cut != null) return MessageType.IntersectsExistingComment
    val nested = comments.filter { it.start >= selection.start && it.end <= selection.end }
    if (nested.isEmpty()) {
      if (selected.contains(suffix)) return MessageType.WrappingSuffix
      editor.replaceRange(TextRange(selection.end, selection.end), suffix)
      editor.replaceRange(TextRange(selection.start, selection.start), prefix)
      val range = TextRange(selection.start, selection.end + prefix.length + suffix.length)
      context.moveCaret(caret.caretId, CommentByBlockCommentHandlerCommentRangeClosure2(range.end, range))
      return null
    }
    // the pieces between the comments inside the selection are commented one by one
    val gaps = ArrayList<TextRange>()
    var from = selection.start
    for (comment in nested) {
      gaps.add(TextRange(from, comment.start))
      from = comment.end
    }
    gaps.add(TextRange(from, selection.end))
    var added = 0L
    for (gap in gaps.asReversed()) {
      if (text.substring(gap.start.toInt(), gap.end.toInt()).isBlank()) continue
      editor.replaceRange(TextRange(gap.end, gap.end), suffix)
      editor.replaceRange(TextRange(gap.start, gap.start), prefix)
      added += prefix.length + suffix.length
    }
    val range = TextRange(selection.start, selection.end + added)
    context.moveCaret(caret.caretId, CommentByBlockCommentHandlerCommentRangeClosure2(range.end, range))
    return MessageType.CommentNestedComment
  }

  /** Removes the prefix and suffix of [comment]; the caret keeps [selection] less the removed markers. */
  private fun uncomment(context: BlockCommentingContext, caret: Caret, comment: TextRange, selection: TextRange) {
    val editor = context.editor
    val prefixLength = context.prefix.length
    val suffixLength = context.suffix.length
    editor.replaceRange(TextRange(comment.end - suffixLength, comment.end), "")
    editor.replaceRange(TextRange(comment.start, comment.start + prefixLength), "")
    fun shifted(offset: Long): Long = when {
      offset >= comment.end -> offset - prefixLength - suffixLength
      offset >= comment.end - suffixLength -> comment.end - suffixLength - prefixLength
      offset >= comment.start + prefixLength -> offset - prefixLength
      offset >= comment.start -> comment.start
      else -> offset
    }
    val range = TextRange(shifted(selection.start), shifted(selection.end))
    val offset = if (caret.offset == caret.selection.start) range.start else range.end
    context.moveCaret(caret.caretId, CommentByBlockCommentHandlerCommentRangeClosure2(offset, range))
  }
}
