/*
 * Reads a file's characters, parses them into a syntax tree and yields code blocks from nodes
 * whose type is matched. Subclasses supply the parser, both token sets and the node-to-block
 * conversion.
 */
package ai.grazie.code.insight.psi.codeblock

import ai.grazie.code.files.model.DocumentProvider
import ai.grazie.code.files.model.charsByPath
import ai.grazie.code.insight.model.BlockTypeOptions
import ai.grazie.code.insight.model.CodeBlock
import ai.grazie.code.insight.model.CodeBlockProvider
import ai.grazie.code.insight.psi.elementTypeIn
import fleet.com.intellij.psi.FleetPsiParser
import fleet.com.intellij.psi.tree.TokenSet
import fleet.com.jetbrains.lang.parsing.builder.parse2
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.descendants

abstract class PsiCodeBlockProvider<Path>(
  private val documentProvider: DocumentProvider<Path, *>
) : CodeBlockProvider<Path> {
  abstract val parser: FleetPsiParser
  abstract val ignoredTypes: TokenSet
  abstract val matchedTypes: TokenSet
  /**
   * A null result drops the node from the output.
   */
  abstract fun extractCodeBlock(node: SyntaxNode): CodeBlock?

  override suspend fun collectCodeBlockSequence(file: Path, typeOptions: BlockTypeOptions): Sequence<CodeBlock> {
    val chars = documentProvider.charsByPath(file)
    // A path with no document gives an empty sequence instead of failing.
    if (chars == null) {
      return emptySequence()
    }

    // Later steps are lazy, so extractCodeBlock runs only as the caller iterates; blocks whose
    // type is not in supportedTypes are dropped after extraction.
    val tree = parser.parse2(chars)
    // Subtrees of ignored types are not descended into
    return tree.descendants { !it.elementTypeIn(ignoredTypes) }
      .filter { it.elementTypeIn(matchedTypes) }
      .mapNotNull { extractCodeBlock(it) }
      .filter { typeOptions.supportedTypes.contains(it.blockType) }
  }
}
