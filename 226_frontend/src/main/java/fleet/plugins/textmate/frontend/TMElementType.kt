/*
 * Maps TextMate scopes to token element types so that comment tokens produced by a grammar can be
 * matched with known comment tokens. fromScope walks a scope's parent chain and yields a
 * MimickingComment when a comment-related name contains some OriginalComment's postfix, otherwise
 * a Regular. originalComment builds and caches the originals, and equivalentTo pairs each mimic
 * with the original whose scope it recorded.
 */
package fleet.plugins.textmate.frontend

import fleet.com.intellij.lang.Language
import fleet.com.intellij.psi.tree.IElementType
import fleet.frontend.lang.commenter.EquivalentableToken
import java.util.concurrent.ConcurrentHashMap
import org.jetbrains.plugins.textmate.language.syntax.lexer.TextMateScope

sealed class TMElementType(register: Boolean) : IElementType("TEXTMATE_TOKEN",
                                                             Language.ANY,
                                                             register), EquivalentableToken {
  abstract val scope: TextMateScope

  data class Regular(override val scope: TextMateScope) : TMElementType(register = false) {
    override fun equivalentTo(other: Any): Boolean {
      return this == other
    }
  }

  /**
   * Equivalent to an OriginalComment whose scope equals originalCommentScope, and to anything else
   * only by data-class equality.
   */
  data class MimickingComment(override val scope: TextMateScope, val originalCommentScope: TextMateScope) : TMElementType(
    register = false) {
    override fun equivalentTo(other: Any): Boolean {
      return if (other is OriginalComment) {
        isMimicking(this, other)
      }
      else {
        this == other
      }
    }
  }

  /**
   * The only variant registered as an IElementType; instances come from originalComment, cached
   * once per derived root scope.
   */
  data class OriginalComment(override val scope: TextMateScope, val postfix: String) : TMElementType(register = true) {
    override fun equivalentTo(other: Any): Boolean {
      return if (other is MimickingComment) {
        isMimicking(other, this)
      }
      else {
        this == other
      }
    }
  }

  companion object {
    private fun isMimicking(c1: MimickingComment, c2: OriginalComment): Boolean {
      return c1.originalCommentScope == c2.scope
    }

    private val interned = ConcurrentHashMap<TextMateScope, TMElementType>()
    /**
     * Builds a parentless scope named scopeName_postfix, e.g. "source.x" with "line" gives
     * "source.x_line".
     */
    private fun createRootScope(scopeName: CharSequence, postfix: String): TextMateScope {
      return TextMateScope("${scopeName}_$postfix", null)
    }

    fun originalComment(rootScopeName: CharSequence, postfix: String): OriginalComment {
      val scope = createRootScope(rootScopeName, postfix)
      // Repeated calls with an equal scope return the same object; the cast holds because only
      // this method fills the map.
      return interned.getOrPut(scope) {
        OriginalComment(scope, postfix)
      } as OriginalComment
    }

    fun fromScope(scope: TextMateScope, originalCommentTokens: List<OriginalComment>): TMElementType {
      val fullScopeNames = mutableListOf<CharSequence>()
      var nextScope: TextMateScope? = scope
      // Collects non-null scope names from the given scope up through every parent, leaf first.
      while (nextScope != null) {
        nextScope.scopeName?.let {
          fullScopeNames += it
        }
        nextScope = nextScope.parent
      }

      // Tokens whose names never contain "comment" stay Regular.
      if (fullScopeNames.isNotEmpty() && fullScopeNames.any { "comment" in it }) {
        return tryCreateMimickingComment(scope, fullScopeNames, originalCommentTokens)
      }
      else {
        return Regular(scope)
      }
    }

    private fun tryCreateMimickingComment(scope: TextMateScope,
                                          allScopeNames: List<CharSequence>,
                                          originalCommentTokens: List<OriginalComment>): TMElementType {
      // Takes the first original, in list order, whose postfix is a substring of any scope name,
      // e.g. postfix "line" matches "comment.line.x"; with no match the token falls back to
      // Regular.
      val possibleExistingComment = originalCommentTokens.firstOrNull { originalToken ->
        allScopeNames.any { scope -> originalToken.postfix in scope }
      }
      return if (possibleExistingComment != null) {
        MimickingComment(scope, possibleExistingComment.scope)
      }
      else {
        Regular(scope)
      }
    }
  }
}
