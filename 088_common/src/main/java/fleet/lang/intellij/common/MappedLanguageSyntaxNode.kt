package fleet.lang.intellij.common

import fleet.api.workspace.document.LanguageId
import fleet.com.intellij.lang.Language
import fleet.com.jetbrains.lang.syntax.SyntaxNode

/**
 * Wraps a tree whose nodes report parser languages so that every node reached from it reports the language id
 * [languageMapper] gives for that language instead (null when there is none).
 */
class MappedLanguageSyntaxNode(
  internal val node: SyntaxNode,
  private val parent: MappedLanguageSyntaxNode?,
  private val languageMapper: (Language) -> LanguageId?,
) : SyntaxNode {
  override val type: Any
    get() = node.type
  override val text: CharSequence
    get() = node.text
  override val startOffset: Long
    get() = node.startOffset
  override val endOffset: Long
    get() = node.endOffset
  override val errorMessage: String?
    get() = node.errorMessage
  override val language: Any?
    get() = (node.language as? Language)?.let(languageMapper)

  override fun parent(): SyntaxNode? = parent

  override fun firstChild(): SyntaxNode? = node.firstChild()?.let { MappedLanguageSyntaxNode(it, this, languageMapper) }

  override fun lastChild(): SyntaxNode? = node.lastChild()?.let { MappedLanguageSyntaxNode(it, this, languageMapper) }

  override fun nextSibling(): SyntaxNode? = node.nextSibling()?.let { MappedLanguageSyntaxNode(it, parent, languageMapper) }

  override fun prevSibling(): SyntaxNode? = node.prevSibling()?.let { MappedLanguageSyntaxNode(it, parent, languageMapper) }

  override fun childByOffset(offset: Long): SyntaxNode? = node.childByOffset(offset)?.let { MappedLanguageSyntaxNode(it, this, languageMapper) }

  override fun equals(other: Any?): Boolean = other is MappedLanguageSyntaxNode && other.node == node

  override fun hashCode(): Int = node.hashCode()

  override fun toString(): String = node.toString()
}
