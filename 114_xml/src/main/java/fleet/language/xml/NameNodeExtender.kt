/*
 * Highlights a prefixed XML name node by splitting it into three tokens with absolute document
 * offsets; an unprefixed name gets no extra tokens.
 */
package fleet.language.xml

import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.lang.intellij.common.HighlightingNodeExtender
import fleet.lang.intellij.common.HighlightingToken
import fleet.lang.intellij.common.getElementType

internal class NameNodeExtender : HighlightingNodeExtender {
  // Splits a prefixed name into namespace, colon and local name tokens.
  override fun extend(node: SyntaxNode): List<HighlightingToken> {
    val name = node.text
    // The split is at the last colon, so "a:b:c" gives namespace "a:b" and local name "c".
    val colonIndex = name.lastIndexOf(':')
    // A leading colon (index 0) or no colon at all (index -1) falls through to the empty list.
    if (colonIndex > 0) {
      val startOffset = node.startOffset
      // For "ns:tag" at offset 10, the namespace covers 10–12, the colon 12–13, and the node's own
      // element type 13–16.
      return listOf(HighlightingToken(NAMESPACE, name.subSequence(0, colonIndex), startOffset, startOffset + colonIndex),
                    HighlightingToken(COLON, ":", startOffset + colonIndex, startOffset + colonIndex + 1),
                    HighlightingToken(node.getElementType(),
                                      name.subSequence(colonIndex + 1, name.length),
                                      startOffset + colonIndex + 1,
                                      startOffset + name.length))
    } else return emptyList()
  }


  companion object {
    val NAMESPACE : IElementType = object: IElementType("namespace", null, false) {}
    val COLON : IElementType = object: IElementType(":", null, false) {}
  }
}
