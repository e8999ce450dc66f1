/*
 * Re-indents a `case` or `default` label when its closing colon is typed, before the colon itself
 * is inserted. From the leaf just left of the caret it finds the label, and acts only when the
 * label ends at the caret and has only whitespace before it on its line. It then finds the
 * enclosing switch from the same leaf and gives the label line the switch's indentation. It
 * returns false on every path, including after an edit.
 */
package fleet.mercury.frontend

import andel.editor.Caret
import andel.editor.MutableEditor
import andel.editor.TransientEditor
import andel.operation.Operation
import andel.text.charSequence
import andel.text.textLineAtOffset
import fleet.ast.AST
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.com.jetbrains.swift.SwiftParserTypes
import fleet.mercury.frontend.util.findParent
import fleet.mercury.frontend.util.getExpectedParents

/**
 * Fixes indentation for the following cases:
 * ```
 * switch a {
 *     case 1<caret> // typing `:` moves `case 1` to the same level as `switch`
 * }
 * ```
 */
internal object SwiftSwitchCaseIndentationHandler :
  SwiftTypingHandler(SwiftTypingHandlerPriority.SwitchCase) {
  // Only the colon that completes a `case`/`default` label is handled
  override fun isApplicableForSwiftLanguage(editor: MutableEditor, typedChar: Char): Boolean {
    return typedChar == ':'
  }

  override suspend fun TransientEditor.handleBeforeOriginal(
    caret: Caret,
    typedChar: Char,
    ast: AST<*>
  ): Boolean {
    val currentOffset = caret.offset
    val documentText = document.text
    val text = documentText.view().charSequence()
    val rootNode = ast.root()

    // A `case` label is reached through its CASE_ITEM ancestor. If that fails, the same leaf is
    // tried directly against DEFAULT_LABEL. With no match, handling ends.
    val currentSwitchCaseLabel = (
        rootNode.leafByOffset(currentOffset - 1)
          ?.findParent(SwiftParserTypes.CASE_ITEM)
          ?.getExpectedParents(SwiftParserTypes.CASE_LABEL)
        ) ?: (
        rootNode.leafByOffset(currentOffset - 1)
          ?.getExpectedParents(SwiftParserTypes.DEFAULT_LABEL)
        ) ?: return false

    // A colon typed anywhere except right after the label's last character, such as inside `case
    // 1`, is ignored.
    if (currentSwitchCaseLabel.endOffset != currentOffset) {
      return false
    }

    val currentLine = documentText.view().textLineAtOffset(currentOffset.toInt())
    // This is the text from line start to label start. For `    case 1`, it is four spaces.
    val currentIndent: CharSequence = text.subSequence(currentLine.fromChar, currentSwitchCaseLabel.startOffset)

    if (!currentIndent.isBlank()) {
      return false
    }

    // If no enclosing switch is found, the document is left unchanged.
    rootNode.leafByOffset(currentOffset - 1)?.findParent(SwiftParserTypes.SWITCH_STATEMENT_OR_EXPRESSION)?.let { parent ->
      val offsetOfSwitch = parent.startOffset
      val line = documentText.view().textLineAtOffset(offsetOfSwitch.toInt())
      val indentOfSwitch = text.subSequence(line.fromChar, parent.startOffset)
      // A switch with code before it on its line, as in `let x = switch a`, has a non-blank prefix
      // and is skipped. Equal indents need no edit.
      if (indentOfSwitch.isBlank() && currentIndent != indentOfSwitch) {
        // The label's indentation is swapped at line start. In the example, four spaces become the
        // switch's empty indent.
        document.edit(
          Operation.replaceAt(
            currentLine.fromChar,
            currentIndent.toString(),
            indentOfSwitch.toString(),
            documentText.charCount
          )
        )
      }
    }

    return false
  }
}
