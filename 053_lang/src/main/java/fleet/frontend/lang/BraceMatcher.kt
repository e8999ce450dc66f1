/*
 * Resolves a document's or editor entity's brace matcher and moves every caret to a matching brace
 * as one navigation command. The document variant caches its matcher in document meta.
 */
package fleet.frontend.lang

import andel.editor.CaretPosition
import andel.editor.EditorCommandType
import andel.editor.MutableDocument
import andel.editor.MutableEditor
import andel.editor.addHistoryPlace
import andel.editor.moveAllCarets

import com.jetbrains.rhizomedb.DbContext

import fleet.ast.AST
import fleet.ast.getActualAstAtOffset
import fleet.ast.syntaxDocumentComponents
import fleet.common.document.EditorEntity
import fleet.common.document.languageId
import fleet.frontend.language.languageId
import fleet.util.CancellationToken

import elnovia.model.components.editor.BraceMatcher

val MutableDocument.braceMatcher: BraceMatcher<AST<*>> get() {
  // A cached matcher wins. Without a bound DbContext, NoBraceMatcher is returned but not stored,
  // so a later call with a bound context can still resolve and cache the real matcher.
  return meta[BraceMatcherDocumentMetaKey] ?: if (!DbContext.isBound()) {
    NoBraceMatcher
  } else {
    braceMatcher(languageId).also { meta[BraceMatcherDocumentMetaKey] = it }
  }
}


/**
 * A null entity or document yields a null language id.
 */
val EditorEntity?.braceMatcher: BraceMatcher<AST<*>> get() {
  return braceMatcher(this?.document?.languageId)
}

fun MutableEditor.moveToMatchingBrace(braceMatcher: BraceMatcher<AST<*>>) {
  // Without syntax components there is no AST to search, so no command is opened.
  if (document.syntaxDocumentComponents.isEmpty()) return
  command(EditorCommandType.NAVIGATION) {
    val cancellationToken = CancellationToken.NonCancellable
    moveAllCarets {
      val node = getActualAstAtOffset(it.offset, it.position.selectionStart, it.position.selectionEnd)
      val blocks = node?.let { ast ->
        braceMatcher.findBraces(ast, it.position.offset, true, cancellationToken)
      } ?: emptyList()
      val matchedBraces = blocks.sortedBy { it.start }
      // at or past the last brace: jump back to the first one, otherwise jump past the last one
      when {
        matchedBraces.isEmpty() -> it
        // With blocks starting at 4 and 15, a caret at 15 goes to 4, and a caret at 6 goes to the
        // end of the block starting at 15.
        it.position.offset >= matchedBraces.last().start -> it.move(CaretPosition(matchedBraces.first().start))
        else -> it.move(CaretPosition(matchedBraces.last().end))
      }
    }
    // Runs once after all carets have moved, inside the same command.
    addHistoryPlace()
  }
}
