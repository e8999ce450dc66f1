package fleet.language.rust

import andel.text.TextRange
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.lang.ValueNodeAspect

/** The value of a byte literal or byte string (`b'x'`, `b"xy"`): the text between the quotes that follow the `b`. */
internal object RustBaseStringWordNodeAspect : ValueNodeAspect() {
  override fun valueTextRange(node: SyntaxNode): TextRange {
    val text = node.text
    val open = text.indexOfFirst { it == '"' || it == '\'' }
    if (open < 0 || text.length < open + 2) return TextRange(node.startOffset, node.endOffset)
    return TextRange(node.startOffset + open + 1, node.endOffset - 1)
  }
}

/**
 * The value of a raw string (`r#"x"#`, prefix length 1) or raw byte string (`br#"x"#`, prefix length 2):
 * the text between the quote after the prefix and its hashes, and the quote before the closing hashes.
 */
internal class RustHashStringWordNodeAspect(private val prefixLength: Int) : ValueNodeAspect() {
  override fun valueTextRange(node: SyntaxNode): TextRange {
    val text = node.text
    var hashes = 0
    while (prefixLength + hashes < text.length && text[prefixLength + hashes] == '#') hashes++
    val start = prefixLength + hashes + 1
    val end = text.length - hashes - 1
    if (start > end) return TextRange(node.startOffset, node.endOffset)
    return TextRange(node.startOffset + start, node.startOffset + end)
  }
}
