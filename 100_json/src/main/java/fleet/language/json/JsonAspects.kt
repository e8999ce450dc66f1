package fleet.language.json

import andel.text.TextRange
import fleet.ast.CommentNodeAspect
import fleet.com.intellij.json.JsonElementTypes
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.lang.BraceNodeAspect
import fleet.frontend.lang.CommentNodeType
import fleet.frontend.lang.FoldableNodeAspect
import fleet.frontend.lang.PresentableNodeAspect
import fleet.frontend.lang.ValueNodeAspect

internal val commentAspectAction: () -> CommentNodeAspect = { CommentNodeType }

internal val leftCurlyAspect: () -> BraceNodeAspect = { LBrace }
internal val rightCurlyAspect: () -> BraceNodeAspect = { RBrace }
internal val leftBracketAspect: () -> BraceNodeAspect = { LBracket }
internal val rightBracketAspect: () -> BraceNodeAspect = { RBracket }

/** An object or array folds to its braces when it spans more than one line. */
private object JsonContainerFoldable : FoldableNodeAspect {
  override fun foldableRegions(node: SyntaxNode): List<TextRange> =
    if (node.endOffset - node.startOffset > 2 && node.text.contains('\n')) listOf(TextRange(node.startOffset + 1, node.endOffset - 1))
    else emptyList()

  override fun placeholder(node: SyntaxNode): String = "..."
}

internal val objectFoldableAspect: () -> FoldableNodeAspect = { JsonContainerFoldable }
internal val arrayFoldableAspect: () -> FoldableNodeAspect = { JsonContainerFoldable }

/** The value of a quoted string is its text within the quotes. */
private object JsonQuotedStringValue : ValueNodeAspect() {
  override fun valueTextRange(node: SyntaxNode): TextRange =
    if (node.endOffset - node.startOffset >= 2) TextRange(node.startOffset + 1, node.endOffset - 1)
    else TextRange(node.startOffset, node.endOffset)
}

internal val doubleQuotedValueAspect: () -> ValueNodeAspect = { JsonQuotedStringValue }
internal val singleQuotedValueAspect: () -> ValueNodeAspect = { JsonQuotedStringValue }

internal val propertyPresentableAspect: () -> PresentableNodeAspect = { JsonProperty }
internal val objectPresentableAspect: () -> PresentableNodeAspect = { JsonObject }
internal val arrayPresentableAspect: () -> PresentableNodeAspect = { JsonArray }
