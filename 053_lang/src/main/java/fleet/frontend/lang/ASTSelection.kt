/*
 * Decides which syntax nodes can be selected and which of two adjacent nodes pulls the selection,
 * using a priority per leaf. Leaves that cannot be selected rank 0, word-aspect nodes 3,
 * letter-only text 2 and the rest 1.
 */
package fleet.frontend.lang

import andel.text.CodepointClass
import andel.text.codepointClass

import fleet.ast.NodeAspectMap
import fleet.ast.NodeAspectProvider
import fleet.ast.WhitespaceNodeAspect
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.length
import fleet.frontend.lang.aspects.DbAspectProvider
import fleet.frontend.lang.aspects.IJNodeAspect

class ASTSelection(aspectProvider: NodeAspectProvider = DbAspectProvider) : LanguageSelection {
  private val whitespaces: NodeAspectMap<WhitespaceNodeAspect> = aspectProvider.getAspectMap(WhitespaceNodeAspect.Id)
  private val words: NodeAspectMap<WordNodeAspect> = aspectProvider.getAspectMap(WordNodeAspect)

  override fun isSelectable(node: SyntaxNode): Boolean =
    node.length > 0 && (node.type as? WhitespaceNodeAspect ?: whitespaces[node.type])?.let { IJNodeAspect(node, it) } == null

  private fun isWord(node: SyntaxNode): Boolean =
    ((node.type as? WordNodeAspect ?: words[node.type])?.let { IJNodeAspect(node, it) } != null)

  fun priority(leaf: SyntaxNode): Int {
    if (isSelectable(leaf).not()) return 0
    if (isWord(leaf)) return 3
    // For example, "foo" ranks 2; empty text never gets here because it was already ranked 0.
    if (leaf.text.codePoints().allMatch { setOf(CodepointClass.LOWERCASE, CodepointClass.UPPERCASE).contains(codepointClass(it)) }) return 2
    return 1
  }

  /**
   * On equal priority the next node wins.
   */
  override fun previousAttracts(
    prev: SyntaxNode,
    next: SyntaxNode
  ): Boolean = priority(prev) > priority(next)

}
