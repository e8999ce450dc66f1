package fleet.language.yaml

import andel.editor.CaretPosition
import andel.editor.TransientEditor
import andel.operation.Operation
import andel.text.charSequence
import andel.text.line
import andel.text.textLine
import andel.text.view

import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

import fleet.ast.getActualAstAtOffset
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.ancestors
import fleet.com.jetbrains.lang.syntax.children
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.frontend.lang.enterHandler.EnterHandlerAdapter
import fleet.org.jetbrains.yaml.YAMLElementTypes

/**
 * Enter handlers that move the new line to the left: after a closed `key: value` pair, out of an
 * empty nested sequence item, and away from an empty top-level sequence item. Each one looks at the
 * line Enter is pressed on before the line is broken, and fixes the new line afterwards. They act
 * while every line after the caret's line is blank, or everywhere while a
 * [ForceEnableDeindentHandlersEntity] exists.
 */
object YamlDeindentingEnterHandlers {

  data class ForceEnableDeindentHandlersEntity(override val eid: EID) : Entity {
    companion object : EntityType<ForceEnableDeindentHandlersEntity>(
      ForceEnableDeindentHandlersEntity::class,
      YamlDeindentingEnterHandlersForceEnableDeindentHandlersEntityCompanionClosure
    )
  }

  object DeindentInsideMappingAfterClosedKeyValuePair : EnterHandlerAdapter() {
    private var targetIndent = 0

    override suspend fun TransientEditor.doPreprocess(): Boolean {
      if (!conditionTheYamlDocumentFragmentStopAtLine()) return false
      val text = document.text.view()
      val line = text.textLine(text.lineAt(currentCaret.offset))
      val lineText = text.charSequence(line.fromChar, line.toCharExcludingSeparator).toString()
      val lastCodeOffset = lineText.indexOfLast { it != ' ' && it != '\t' }
      if (lastCodeOffset < 0) return false
      val ast = getActualAstAtOffset(line.fromChar + lastCodeOffset) ?: return false
      val leaf = ast.root().leafByOffset(line.fromChar + lastCodeOffset) ?: return false
      val pair = leaf.ancestors().firstOrNull { it.type == YAMLElementTypes.KEY_VALUE_PAIR } ?: return false
      // The pair has to start and end on the caret's line, holding its value there.
      if (pair.startOffset < line.fromChar || pair.endOffset > line.toCharWithSeparator || !pair.isKVPairWithValue()) return false
      targetIndent = (pair.startOffset - line.fromChar).toInt()
      return true
    }

    override suspend fun TransientEditor.doPostprocess() {
      if (caretLineIndent() > targetIndent) {
        setCaretLineIndent(targetIndent, "")
      }
    }
  }

  object DeindentIncompleteSequenceItem : EnterHandlerAdapter() {
    private var targetIndent = 0
    private var prefix = ""

    override suspend fun TransientEditor.doPreprocess(): Boolean {
      if (!conditionTheYamlDocumentFragmentStopAtLine()) return false
      val item = incompleteSequenceItemOnCaretLine() ?: return false
      val text = document.text.view()
      // A nested item moves out to the item that holds its sequence; an item of a mapping value
      // leaves the sequence and lines up with the key.
      val outer = item.ancestors(false).firstOrNull {
        it.type == YAMLElementTypes.SEQUENCE_ITEM || it.type == YAMLElementTypes.KEY_VALUE_PAIR
      } ?: return false
      targetIndent = (outer.startOffset - text.textLineAtOffset(outer.startOffset).fromChar).toInt()
      prefix = if (outer.type == YAMLElementTypes.SEQUENCE_ITEM) PRECOOKED_LIST_ITEM_PREFIX else ""
      return true
    }

    override suspend fun TransientEditor.doPostprocess() {
      val caretOffset = currentCaret.offset
      val removed = deletePreviousLine()
      replaceBeforeCaret(targetIndent, prefix, caretOffset - removed)
    }
  }

  object DeleteIncompleteSequenceItem : EnterHandlerAdapter() {
    override suspend fun TransientEditor.doPreprocess(): Boolean {
      if (!conditionTheYamlDocumentFragmentStopAtLine()) return false
      val item = incompleteSequenceItemOnCaretLine() ?: return false
      return item.ancestors(false).none {
        it.type == YAMLElementTypes.SEQUENCE_ITEM || it.type == YAMLElementTypes.KEY_VALUE_PAIR
      }
    }

    override suspend fun TransientEditor.doPostprocess() {
      val caretOffset = currentCaret.offset
      val removed = deletePreviousLine()
      replaceBeforeCaret(0, "", caretOffset - removed)
    }
  }

  private fun TransientEditor.conditionTheYamlDocumentFragmentStopAtLine(): Boolean {
    if (DbContext.threadBoundOrNull != null && ForceEnableDeindentHandlersEntity.all().isNotEmpty()) return true
    val text = document.text.view()
    val lastLineNumber = text.lineCount - 1
    val caretLine = text.lineAt(currentCaret.offset).line
    return generateSequence(caretLine + 1, YamlDeindentingEnterHandlersConditionTheYamlDocumentFragmentStopAtLineClosure)
      .takeWhile(YamlDeindentingEnterHandlersConditionTheYamlDocumentFragmentStopAtLineClosure2(lastLineNumber))
      .all(YamlDeindentingEnterHandlersConditionTheYamlDocumentFragmentStopAtLineClosure3(this))
  }

  private fun SyntaxNode.isKVPairWithValue(): Boolean =
    type == YAMLElementTypes.KEY_VALUE_PAIR &&
    children().filter(YamlDeindentingEnterHandlersIsKVPairWithValueNonWhitespaceChildrenClosure).count() > 2

  private fun TransientEditor.previousLineNumber(): Long? {
    val caretLine = document.text.view().lineAt(currentCaret.offset).line
    return if (caretLine > 0) caretLine - 1 else null
  }

  // The sequence item made of a bare dash on the caret's line, with the caret after the dash.
  private fun TransientEditor.incompleteSequenceItemOnCaretLine(): SyntaxNode? {
    val text = document.text.view()
    val line = text.textLine(text.lineAt(currentCaret.offset))
    val lineText = text.charSequence(line.fromChar, line.toCharExcludingSeparator)
    if (lineText.dropWhitespaces() != EMPTY_SEQUENCE_ITEM_TEXT) return null
    val dashOffset = line.fromChar + lineText.indexOf(EMPTY_SEQUENCE_ITEM_TEXT)
    if (currentCaret.offset <= dashOffset) return null
    val ast = getActualAstAtOffset(dashOffset) ?: return null
    val leaf = ast.root().leafByOffset(dashOffset) ?: return null
    return leaf.ancestors().firstOrNull { it.type == YAMLElementTypes.SEQUENCE_ITEM }
  }

  private fun TransientEditor.caretLineIndent(): Int {
    val text = document.text.view()
    val line = text.textLine(text.lineAt(currentCaret.offset))
    return text.charSequence(line.fromChar, line.toCharExcludingSeparator).takeWhile { it == ' ' || it == '\t' }.length
  }

  // Removes the line above the caret together with its line break; gives the number of chars removed.
  private fun TransientEditor.deletePreviousLine(): Long {
    val previousLine = previousLineNumber() ?: return 0
    val text = document.text.view()
    val line = text.textLine(previousLine.line)
    val deleted = text.charSequence(line.fromChar, line.toCharWithSeparator).toString()
    document.edit(Operation.deleteAt(line.fromChar, deleted, document.text.charCount))
    return deleted.length.toLong()
  }

  // Puts [indent] spaces and [prefix] in place of the leading whitespace of the caret's line and
  // moves the caret after them.
  private fun TransientEditor.setCaretLineIndent(indent: Int, prefix: String) {
    val text = document.text.view()
    val line = text.textLine(text.lineAt(currentCaret.offset))
    val oldIndent = text.charSequence(line.fromChar, line.toCharExcludingSeparator).takeWhile { it == ' ' || it == '\t' }.toString()
    replaceLineStart(line.fromChar, oldIndent, " ".repeat(indent) + prefix)
  }

  // Puts [indent] spaces and [prefix] in place of everything before [caretOffset] on its line, so a
  // marker another handler put on the new line goes too, and moves the caret after them.
  private fun TransientEditor.replaceBeforeCaret(indent: Int, prefix: String, caretOffset: Long) {
    val text = document.text.view()
    val line = text.textLine(text.lineAt(caretOffset))
    replaceLineStart(line.fromChar, text.string(line.fromChar, caretOffset), " ".repeat(indent) + prefix)
  }

  private fun TransientEditor.replaceLineStart(lineStart: Long, old: String, new: String) {
    document.edit(Operation.replaceAt(lineStart, old, new, document.text.charCount))
    multiCaret.moveCarets(listOf(currentCaret.move(CaretPosition(lineStart + new.length))))
  }
}
