/*
 * Handles Enter between a C# raw string's quote runs. It counts the double quotes that end at the
 * caret and those that start at it, and it needs at least three on each side, in equal numbers. It
 * then checks that the leaf at the caret is a raw string token. If every check passes, it inserts
 * two lines indented to the opening quotes and stops propagation.
 */
package fleet.plugins.dotnet.frontend.features.typingAssists

import andel.editor.TransientEditor
import andel.editor.insert
import andel.editor.moveCaret
import andel.text.charSequence
import andel.text.textLineAtOffset

import boringFormatter.indenter.getIndentString

import fleet.ast.getActualAST
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.lastLeaf
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.frontend.editor.editorconfig.fileAddress
import fleet.frontend.editor.editorconfig.typingSettings
import fleet.frontend.editor.typing.TypingAssistArgument
import fleet.frontend.editor.typing.TypingAssistBuilder
import fleet.frontend.editor.typing.TypingAssistPropagationResult
import fleet.frontend.lang.formatter.toIndentingEditorSettings
import fleet.plugins.dotnet.frontend.features.psi.CSharpTokenType

import kotlin.text.getOrNull

// Enter between matching runs of raw string quotes opens an indented empty line between them
internal fun enterInRawStringQuotesHandler(setup: TypingAssistBuilder.Enter): suspend TransientEditor.(TypingAssistArgument) -> TypingAssistPropagationResult =
  {
    val caretOffset = currentCaret.offset.toInt()
    val sequence = document.text.view().charSequence()
    val countOfQuotesBefore = (caretOffset - 1 downTo -1).map { sequence.getOrNull(it) }
      .takeWhile { it == '"' }.count()

    if (countOfQuotesBefore < 3) {
      setup.continuePropagation
    }
    else {
      // getOrNull returns null past the end of the text, which ends takeWhile, so the sequence
      // stays finite.
      val countOfQuotesAfter = generateSequence(caretOffset) { it + 1 }
        .map { sequence.getOrNull(it) }.takeWhile { it == '"' }.count()

      // For example, three quotes before and three after go on, while three before and four after
      // pass the key on.
      if (countOfQuotesAfter != countOfQuotesBefore) {
        setup.continuePropagation
      }
      else {
        val ast = getActualAST()

        // When no leaf sits at the caret offset, the tree's last leaf is checked instead.
        val leaf = ast?.root()?.let { it.leafByOffset(currentCaret.offset) ?: it.lastLeaf() }
        if ((leaf?.type as? IElementType) !in CSharpTokenType.RAW_STRINGS) {
          setup.continuePropagation

        }
        else {
          val currentLineInfo = document.text.view().textLineAtOffset(caretOffset)
          // This is the column of the first opening quote: a caret at column 7 after three quotes
          // gives 4.
          val indent = currentCaret.offset - countOfQuotesBefore - currentLineInfo.fromChar

          val indentString = document.typingSettings.toIndentingEditorSettings(document.fileAddress).getIndentString(indent)

          insert(currentCaret.offset, "\n" + indentString + "\n" + indentString)
          // The +1 skips the first newline, so the caret ends on the indented middle line, before
          // the second newline.
          moveCaret(currentCaret.offset + indentString.length + 1L)
          setup.stopPropagation
        }
      }
    }

  }
