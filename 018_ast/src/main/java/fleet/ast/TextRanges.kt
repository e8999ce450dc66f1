package fleet.ast

import andel.text.TextRange
import fleet.com.jetbrains.lang.syntax.SyntaxNode

/** The offsets this node covers in the text. */
val SyntaxNode.textRange: TextRange
  get() = TextRange(startOffset, endOffset)

@JvmName("textRangeOf")
fun SyntaxNode.getTextRange(): TextRange = TextRange(startOffset, endOffset)
