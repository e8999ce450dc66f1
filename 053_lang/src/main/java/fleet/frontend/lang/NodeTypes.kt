/*
 * Provides helpers for nodes paired with a presentable aspect, passing name, icon, presentation
 * and ranges through to the aspect. It also computes brace-delimited fold regions and registers
 * one block factory under both the indent and fold keys. It also tests whether a node begins its
 * line's text.
 */
package fleet.frontend.lang

import andel.indentOfLine
import andel.text.Text
import andel.text.TextRange
import andel.text.line

import fleet.ast.NodeWithAspect
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.children
import fleet.frontend.lang.indent.nodeStartLine
import fleet.kernel.plugins.ContributionScope

import elnovia.model.ThemeKey

fun NodeWithAspect<out PresentableNodeAspect>.presentation(): String? {
  return aspect.presentation(node)
}

fun NodeWithAspect<out PresentableNodeAspect>.name(): String? {
  return aspect.name(node)
}

fun NodeWithAspect<out PresentableNodeAspect>.icon(): ThemeKey<String> {
  return aspect.icon(node)
}

fun NodeWithAspect<out PresentableNodeAspect>.navigationOffset(): Long {
  return idStart(aspect, node)
}

fun NodeWithAspect<out PresentableNodeAspect>.idRange(): TextRange {
  return aspect.idRange(node)
}

/**
 * When id finds no node, the range is empty at the node start; for a node at 40 that gives
 * TextRange(40, 40).
 */
fun PresentableNodeAspect.idRange(node: SyntaxNode): TextRange {
  val idNode = id(node)
  val startOffset = idNode?.startOffset ?: node.startOffset
  val endOffset = idNode?.endOffset ?: node.startOffset
  return TextRange(startOffset, endOffset)
}

private fun idStart(presentableNodeAspect: PresentableNodeAspect, node: SyntaxNode): Long {
  return presentableNodeAspect.id(node)?.startOffset ?: node.startOffset
}

fun NodeWithAspect<out PresentableNodeAspect>.canContainsPresentableChildren(): Boolean {
  return aspect.canContainsPresentableChildren(node)
}

fun SyntaxNode.bracedFoldableRegions(lBrace: Any,
                                     rBrace: Any): List<TextRange> {
  val node = this
  // Folding starts just past the first lBrace child; with no such child there is nothing to fold.
  val startOffset = node.children().firstOrNull { child -> child.type == lBrace }?.endOffset ?: return emptyList()
  // Without an rBrace child the region runs to the node's end.
  val endOffset = node.children().lastOrNull { child -> child.type == rBrace }?.startOffset ?: node.endOffset
  // endOffset might be before startOffset when first `{` is after last `}`
  return if (endOffset > startOffset) {
    listOf(TextRange(startOffset, endOffset))
  } else {
    emptyList()
  }
}

private fun ContributionScope.registerDefaultBlock(elementType: Any, f: () -> BaseBraceBlock) {
  nodeAspects {
    register(NodeAspectKey(NodeIndentAspect.Id, elementType), f)
    register(NodeAspectKey(FoldableNodeAspect.Id, elementType), f)
  }
}

/**
 * The same factory serves both aspect keys, so one block type drives indentation and folding.
 */
fun AspectsRegistrar.registerDefaultBlock(elementType: Any, f: () -> BaseBraceBlock) {
  register(NodeAspectKey(NodeIndentAspect.Id, elementType), f)
  register(NodeAspectKey(FoldableNodeAspect.Id, elementType), f)
}

fun opensLine(node: SyntaxNode, text: Text): Boolean {
  val buffer = text.view()
  val lineStart = nodeStartLine(node, text)

  // start of line until node start is blank
  val startLine = lineStart.line
  // True only when line start plus indent width equals the node start, e.g. line start 100 and
  // indent 4 match a node at 104.
  return buffer.lineStartOffset(startLine) + indentOfLine(buffer, startLine.line) == node.startOffset.toLong()
}

/**
 * The JvmName stops this from clashing with the extension above, which compiles to the same static
 * JVM signature.
 */
@JvmName("registerDefaultBlockIn")
fun registerDefaultBlock(registrar: AspectsRegistrar, elementType: Any, f: () -> BaseBraceBlock) =
  registrar.registerDefaultBlock(elementType, f)
