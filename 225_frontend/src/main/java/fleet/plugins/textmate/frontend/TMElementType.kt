/*
 * Maps TextMate scopes to element types, treating comment scopes specially so that different
 * comment tokens can count as equivalent. fromScope walks a scope and its parents to collect their
 * names, and any name containing "comment" leads to a search of the supplied OriginalComment
 * tokens. OriginalComment instances come only from originalComment, which reuses one instance per
 * name and postfix through a shared concurrent map. A MimickingComment remembers the scope of the
 * original it matched, so equivalentTo treats the two as equal in either direction.
 */
package fleet.plugins.textmate.frontend

import fleet.com.intellij.lang.Language
import fleet.com.intellij.psi.tree.IElementType
import fleet.frontend.lang.commenter.EquivalentableToken
import org.jetbrains.plugins.textmate.language.syntax.lexer.TextMateScope
import java.util.concurrent.ConcurrentHashMap

sealed class TMElementType private constructor(
  open val scope: TextMateScope,
  register: Boolean
) : IElementType(TEXTMATE_TOKEN, Language.ANY, register), EquivalentableToken {
  data class Regular(override val scope: TextMateScope) : TMElementType(scope, false) {
    override fun equivalentTo(other: Any): Boolean {
      return this == other
    }
  }
  data class OriginalComment(override val scope: TextMateScope, val postfix: String) : TMElementType(scope, true) {
    override fun equivalentTo(other: Any): Boolean {
      // Both comment classes call isMimicking with the mimicking token first, so the check gives
      // the same answer from either side.
      return if (other is MimickingComment) isMimicking(other, this) else this == other
    }
  }

  data class MimickingComment(override val scope: TextMateScope, val originalCommentScope: TextMateScope) : TMElementType(scope, false) {

    override fun equivalentTo(other: Any): Boolean {
      return if (other is OriginalComment) isMimicking(this, other) else this == other
    }
  }

  companion object {
    private const val TEXTMATE_TOKEN = "TEXTMATE_TOKEN"
    /**
     * Only originalComment writes here, so every value is an OriginalComment and the cast in that
     * method holds.
     */
    private val interned = ConcurrentHashMap<TextMateScope, TMElementType>()

    /**
     * For example, "source.py" with postfix "comment" gives a parentless scope named
     * "source.py_comment".
     */
    private fun createRootScope(scopeName: CharSequence, postfix: String) =
      TextMateScope("${scopeName}_$postfix", null)

    fun originalComment(rootScopeName: CharSequence, postfix: String): OriginalComment {
      val scope = createRootScope(rootScopeName, postfix)
      return interned.getOrPut(scope) {
        OriginalComment(scope, postfix)
      } as OriginalComment
    }


    fun fromScope(scope: TextMateScope, originalCommentTokens: List<OriginalComment>): TMElementType {
      val fullScopeNames = mutableListOf<CharSequence>()
      var s: TextMateScope? = scope
      // Names are collected from the innermost scope out to the root, and scopes without a name
      // are skipped.
      while (s != null) {
        val scopeName = s.scopeName
        if (scopeName != null) {
          fullScopeNames += scopeName
        }
        s = s.parent
      }

      return when {
        // The match is on the substring, so "comment.line" or "punctuation.definition.comment"
        // both qualify, and everything else becomes Regular.
        fullScopeNames.isNotEmpty() && fullScopeNames.any { it.contains("comment") } -> tryCreateMimickingComment(
          scope, fullScopeNames, originalCommentTokens)
        else -> Regular(scope)
      }
    }

    private fun tryCreateMimickingComment(
      scope: TextMateScope,
      allScopeNames: List<CharSequence>,
      originalCommentTokens: List<OriginalComment>
    ): TMElementType {
      // The first token in list order whose postfix appears inside any chain name wins. If nothing
      // matches, the result is still Regular, even though the scope looked like a comment.
      val possibleExistingComment = originalCommentTokens.find { originalToken ->
        allScopeNames.any { it.contains(originalToken.postfix) }
      }
      return when {
        possibleExistingComment != null -> MimickingComment(scope, possibleExistingComment.scope)
        else -> Regular(scope)
      }
    }

    private fun isMimicking(
      mimickingComment: MimickingComment,
      other: OriginalComment
    ) = mimickingComment.originalCommentScope == other.scope
  }
}
