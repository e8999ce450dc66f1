/*
 * Turns Kotlin syntax nodes for classes, objects, functions, secondary constructors and class
 * initializers into code blocks, each made of a declaration, an optional body and an optional doc
 * comment. The parser and the two token sets are handed to the base provider, and extractCodeBlock
 * picks a case by node type. The sequence helpers below build each CodeElement from trimmed,
 * joined node text plus the start offset of its first non-blank node.
 */
package ai.grazie.code.features.kotlin.codeblock

import ai.grazie.code.files.model.DocumentProvider
import ai.grazie.code.insight.model.CodeBlock
import ai.grazie.code.insight.model.CodeBlockType
import ai.grazie.code.insight.model.CodeElement
import ai.grazie.code.insight.psi.getStartOffsetAsInt
import ai.grazie.code.insight.psi.codeblock.PsiCodeBlockProvider

import fleet.com.intellij.psi.FleetPsiParser
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.children
import fleet.com.jetbrains.lang.syntax.findFirstChild
import fleet.org.jetbrains.kotlin.KotlinPsiParser
import fleet.org.jetbrains.kotlin.KtNodeTypes
import fleet.org.jetbrains.kotlin.lexer.KtTokens

class PsiKotlinCodeBlockProvider<Path>(
  documentProvider: DocumentProvider<Path, *>
) : PsiCodeBlockProvider<Path>(documentProvider) {
  override val parser: FleetPsiParser = KotlinPsiParser()
  override val ignoredTypes: TokenSet =  TokenSet.create(
    KtNodeTypes.PACKAGE_DIRECTIVE,
    KtNodeTypes.IMPORT_LIST,
    KtNodeTypes.BLOCK,
  )
  override val matchedTypes: TokenSet = TokenSet.create(
    KtNodeTypes.CLASS,
    KtNodeTypes.OBJECT_DECLARATION,
    KtNodeTypes.FUN,
    KtNodeTypes.SECONDARY_CONSTRUCTOR,
    KtNodeTypes.CLASS_INITIALIZER,
  )

  // The element starts at the first non-blank node and spans the joined text of all nodes.
  private fun Sequence<SyntaxNode>.toCodeElement(): CodeElement? {
    // Yields null when the sequence is empty or every node is blank, so whitespace-only input
    // gives no element.
    return firstOrNull { it.text.isNotBlank() }
      ?.let { CodeElement(map { it.text }.joinToString("").trim(), it.getStartOffsetAsInt()) }
  }

  private fun Sequence<SyntaxNode>.toCodeElement(filter: (SyntaxNode) -> Boolean): CodeElement? {
    return filter(filter).toCodeElement()
  }

  private fun SyntaxNode.childrenToCodeElement(filter: (SyntaxNode) -> Boolean): CodeElement? {
    return children().toCodeElement(filter)
  }

  private fun SyntaxNode.firstChildToCodeElement(type: IElementType): CodeElement? {
    // Only the first child of the type is used, so a later duplicate is ignored.
    return findFirstChild(type)?.let { sequenceOf(it).toCodeElement() }
  }

  private fun SyntaxNode.getFunctionDeclaration(): CodeElement? {
    // Stops before "=", so an expression body never leaks into the declaration, and drops block
    // bodies and doc comments; for "fun f() = 1" this gives "fun f()".
    return children().takeWhile { it.type != KtTokens.EQ }.toCodeElement { it.type != KtNodeTypes.BLOCK && it.type != KtTokens.DOC_COMMENT }
  }

  private fun SyntaxNode.getFunctionBody(): CodeElement? {
    val children = children()
    // An "=" child marks an expression body, kept with its "=" sign, e.g. "= 1"; otherwise only
    // the block child counts.
    return if (children.any { it.type == KtTokens.EQ }) {
      children.dropWhile { it.type != KtTokens.EQ }.toCodeElement()
    } else {
      childrenToCodeElement { it.type == KtNodeTypes.BLOCK }
    }
  }

  override fun extractCodeBlock(node: SyntaxNode): CodeBlock? {
    when (node.type) {
      KtNodeTypes.CLASS, KtNodeTypes.OBJECT_DECLARATION -> {
        // A null declaration, meaning nothing non-blank outside body and doc comment, skips the
        // whole node.
        val classDeclaration = node.childrenToCodeElement { it.type != KtNodeTypes.CLASS_BODY && it.type != KtTokens.DOC_COMMENT } ?: return null
        return CodeBlock(
          CodeBlockType.CLASS,
          classDeclaration,
          node.firstChildToCodeElement(KtNodeTypes.CLASS_BODY),
          node.firstChildToCodeElement(KtTokens.DOC_COMMENT),
        )
      }
      KtNodeTypes.FUN, KtNodeTypes.SECONDARY_CONSTRUCTOR,
      KtNodeTypes.CLASS_INITIALIZER -> {
        val functionDeclaration = node.getFunctionDeclaration() ?: return null
        // The body may be null, e.g. for a function with no body, and still yields a block.
        val functionBody = node.getFunctionBody()
        return CodeBlock(
          CodeBlockType.FUNCTION,
          functionDeclaration,
          functionBody,
          node.firstChildToCodeElement(KtTokens.DOC_COMMENT),
        )
      }
      else -> return null
    }
  }
}
