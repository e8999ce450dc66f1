/*
 * Adds a highlighting token for a Go build constraint marker in a node's text, so that "+build" or
 * "go:build" can be styled as BUILD_TAG. At most one token is returned per node.
 */
package fleet.language.go

import fleet.com.goide.GoLanguage
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.lang.intellij.common.HighlightingNodeExtender
import fleet.lang.intellij.common.HighlightingToken

class GoBuildTagsNodeExtender : HighlightingNodeExtender {
  override fun extend(node: SyntaxNode): List<HighlightingToken> {
    // Only the first occurrence of each marker counts. If both markers appear, "+build" wins.
    val plusBuildIdx = node.text.indexOf(PLUS_BUILD_ENTRY)
    val goBuildIdx = node.text.indexOf(GO_BUILD_ENTRY)
    val buildTag =
      if (plusBuildIdx >= 0) {
        // Text indexes are shifted by the node start. A node at 100 with "//+build" gives index 2
        // and the range 102 to 108.
        HighlightingToken(
          BUILD_TAG,
          PLUS_BUILD_ENTRY,
          node.startOffset + plusBuildIdx,
          node.startOffset + plusBuildIdx + PLUS_BUILD_ENTRY.length)
      } else if (goBuildIdx >= 0) {
        HighlightingToken(
          BUILD_TAG,
          GO_BUILD_ENTRY,
          node.startOffset + goBuildIdx,
          node.startOffset + goBuildIdx + GO_BUILD_ENTRY.length)
      } else {
        null
      }

    return if (buildTag == null) {
      emptyList()
    } else {
      listOf(buildTag)
    }
  }

  companion object {
    const val PLUS_BUILD_ENTRY = "+build"
    const val GO_BUILD_ENTRY = "go:build"
    val BUILD_TAG = IElementType("GO_BUILD_TAG", GoLanguage)
  }
}
