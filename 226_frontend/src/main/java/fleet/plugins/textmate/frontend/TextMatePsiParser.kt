package fleet.plugins.textmate.frontend

import fleet.com.intellij.lang.PsiBuilder
import fleet.lang.intellij.common.PsiParser
import org.jetbrains.plugins.textmate.language.preferences.IndentationRules
import org.jetbrains.plugins.textmate.language.syntax.lexer.TextMateScope

class TextMatePsiParser(indentationRules: IndentationRules,
                        private val genuineCommentTokenTypes: List<TMElementType.OriginalComment>) : PsiParser {

  /**
   * An invalid pattern yields null instead of failing construction, so indentation matching is
   * then skipped.
   */
  private val increaseIndentRegex = runCatching { indentationRules.increaseIndentPattern?.let { Regex(it) } }.getOrNull()
  private val decreaseIndentRegex = runCatching { indentationRules.decreaseIndentPattern?.let { Regex(it) } }.getOrNull()

  override fun parse(builder: PsiBuilder) {

    val markersStack = ArrayDeque<PsiBuilder.Marker>()
    val indentMarkersStack = ArrayDeque<PsiBuilder.Marker>()
    val indentsStack = ArrayDeque<Int>()
    val scopesStack = ArrayDeque<TMElementType>()
    val localScopesBuffer = ArrayDeque<TextMateScope>()

    // Outermost marker for the whole document, closed at the very end.
    val root = builder.mark()

    // Base indent block with sentinel level -1, so any real indent of 0 or more opens a deeper
    // block and the stack never empties by dedent.
    indentMarkersStack.addLast(builder.mark())
    indentsStack.add(-1)

    while (!builder.eof()) {
      var pendingDedent = false
      val tokenType = builder.tokenType

      if (tokenType is IndentToken) {
        val pendingIndent = tokenType.indent
        builder.advanceLexer() // consume indent token

        if (pendingIndent < indentsStack.last()) {
          // One dedent can close several indent levels at once.
          while (pendingIndent < indentsStack.last()) {
            // Scope markers must be dropped before an indent marker is completed, so no scope
            // marker straddles an indent block boundary.
            clearLocalScopes(scopesStack, markersStack)
            indentsStack.removeLast()
            indentMarkersStack.removeLast().done(TextMateIndentBlockElementType)
          }

          // Checked after the indent token is consumed, so the text tested is the first token of
          // the new line.
          if (decreaseIndentRegex?.matches(builder.tokenText!!) == true) {
            pendingDedent = true
          }
        }
        else if (pendingIndent > indentsStack.last()) {
          // Open scopes are dropped before the new indent block starts.
          clearLocalScopes(scopesStack, markersStack)

          indentMarkersStack.addLast(builder.mark())
          indentsStack.addLast(pendingIndent)
        }
      }

      // Stops parsing at the first token that is not a TextMate element or has no scope; the
      // remaining markers are still closed below.
      val token = builder.tokenType as? TMElementType ?: break
      val tokenScope = token.scope ?: break
      fillScopesBuffer(localScopesBuffer, tokenScope)
      var i = 0
      // compare current token scope path with existing
      // example1: scopes stack is {A -> B -> C} and tokenScope is {A -> B -> D}
      // scopes A and B matches token scope path, then scope C should be closed
      // then scope D should be added into stack
      // here we find matching scopes (A and B)

      // example2: scopes stack is {A -> B -> C} and tokenScope is {A -> K -> D}
      // here scope A matches, so A should not be changed, then scopes K and D should be added into stack

      // example3: scopes stack is {A -> B -> C} and tokenScope is {Z -> B -> C}
      // here no scopes are matching since even A doesn't match
      // so all scopes should be closed and new scopes should be added into stack
      while (i < localScopesBuffer.size && i < scopesStack.size && localScopesBuffer[i] == scopesStack[i].scope) {
        i++
      }

      // the innermost unmatched scope is dropped, the remaining unmatched ones are closed
      if (i < scopesStack.size) {
        // The innermost unmatched scope gets no element, while its unmatched ancestors are
        // completed with their scope type.
        markersStack.removeLast().drop()
        scopesStack.removeLast()
      }

      while (i < scopesStack.size) {
        val poppedScope = scopesStack.removeLast()
        val marker = markersStack.removeLast()
        marker.done(poppedScope)
      }
      while (i < localScopesBuffer.size) {
        markersStack += builder.mark()
        scopesStack += TMElementType.fromScope(localScopesBuffer[i], genuineCommentTokenTypes)
        i++
      }
      // The token is consumed only after new scope markers open, so each new marker starts at this
      // token.
      builder.advanceLexer()

      if (pendingDedent && indentMarkersStack.isNotEmpty()) {
        // A line matching the decrease-indent pattern ends the current indent block and starts a new one.
        clearLocalScopes(scopesStack, markersStack)
        indentMarkersStack.removeLast().done(TextMateIndentBlockElementType)
        indentMarkersStack.addLast(builder.mark())
      }
    }

    // Same rule as inside the loop: the innermost open scope is dropped rather than completed.
    if (scopesStack.size > 0) {
      scopesStack.removeLast()
      markersStack.removeLast().drop()
    }

    while (markersStack.isNotEmpty()) {
      markersStack.removeLast().done(scopesStack.removeLast())
    }

    // Indent markers close after the remaining scope markers, in reverse order of opening.
    while (indentMarkersStack.isNotEmpty()) {
      indentMarkersStack.removeLast().done(TextMateIndentBlockElementType)
    }

    root.done(TextMateFileElementType)
  }

  private fun fillScopesBuffer(localScopesBuffer: ArrayDeque<TextMateScope>, scope: TextMateScope) {
    // put all scopes into a buffer from leafs to roots
    localScopesBuffer.clear()
    var cur: TextMateScope? = scope
    while (cur != null) {
      // when a scope has a scopeName it means that lexer shall emit a token with this scope.
      // otherwise it's a technical scope between main scopes, so we won't create an element type here.
      if (cur.scopeName != null) {
        // Added at the front while walking up to the root, so the buffer ends ordered root first,
        // e.g. A, B, D for leaf D.
        localScopesBuffer.addFirst(cur)
      }
      cur = cur.parent
    }
  }

  private fun clearLocalScopes(scopesStack: ArrayDeque<TMElementType>, markersStack: ArrayDeque<PsiBuilder.Marker>) {
    scopesStack.clear()
    while (markersStack.isNotEmpty()) {
      markersStack.removeLast().drop()
    }
  }
}

/**
 * Null patterns mean no indentation regexes, so only the scope and sentinel indent structure is
 * built.
 */
fun parseWithEmptyRules(builder: PsiBuilder) {
  TextMatePsiParser(IndentationRules(null, null, null, null), emptyList()).parse(builder)
}
