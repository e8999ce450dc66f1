/*
 * Handles a typed colon inside a switch arm. It finds the CASE_ARM ancestor of the leaf at the
 * caret. When that arm starts with a case or default keyword, it inserts the colon itself and
 * reindents the arm's range.
 */
package fleet.plugins.dotnet.frontend.features.typingAssists

import andel.editor.TransientEditor
import andel.editor.insertBeforeCaret

import fleet.ast.getActualAST
import fleet.com.jetbrains.lang.syntax.ancestorWithType
import fleet.frontend.editor.typing.TypingAssistArgument
import fleet.frontend.editor.typing.TypingAssistBuilder
import fleet.frontend.editor.typing.TypingAssistPropagationResult
import fleet.plugins.dotnet.frontend.features.psi.CSharpTokenType
import fleet.plugins.dotnet.frontend.features.psi.parser.CsNode
import fleet.plugins.dotnet.frontend.features.psi.someLeafByOffset

internal fun caseColonHandler(setup: TypingAssistBuilder.Character): suspend TransientEditor.(TypingAssistArgument) -> TypingAssistPropagationResult =
  {
    val caseStatement = getActualAST()?.root()?.someLeafByOffset(currentCaret.offset)?.ancestorWithType(CsNode.CASE_ARM)
    if (caseStatement?.firstChild()?.type != CSharpTokenType.CASE_KEYWORD &&
        caseStatement?.firstChild()?.type != CSharpTokenType.DEFAULT_KEYWORD
    ) {
      // A null arm also lands here, since both comparisons then see a null type that differs from
      // either keyword.
      setup.continuePropagation

    }
    else {

      insertBeforeCaret(":")
      // The AST is read again because the insert changed the text, but the range still comes from
      // the arm found before it.
      val indentAST = getActualAST()!!
      indentNowBetweenOffsets(indentAST.root(), caseStatement.startOffset, caseStatement.endOffset)
      setup.stopPropagation
    }
  }
