/*
 * Presents a setext Markdown heading by walking back over previous siblings, so id, presentation
 * and name all resolve to the same title node.
 */
package fleet.plugins.textmate.frontend.md

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.icons.IconKeys
import fleet.frontend.lang.PresentableNodeAspect
import elnovia.model.ThemeKey

internal object MarkdownHeadingSetExPresentableNodeAspect : PresentableNodeAspect {
  // A setext heading's title is the nearest non-blank node before the underline.
  override fun id(node: SyntaxNode): SyntaxNode {
    // The walk ends when prevSibling returns null.
    return generateSequence(node.prevSibling()) {
      it.prevSibling()
    }.firstOrNull {
      it.text.isNotBlank()
    } ?: node
  }

  override fun presentation(node: SyntaxNode): String {
    return id(node).text.toString().trim()
  }

  override fun icon(node: SyntaxNode): ThemeKey<String> {
    return IconKeys.TestRunner.testNotRun
  }

  override fun name(node: SyntaxNode): String = presentation(node)
}
