/*
 * Presents a hash-marked Markdown heading in an outline, using the cleaned heading text as both
 * its label and its name.
 */
package fleet.plugins.textmate.frontend.md

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.icons.IconKeys
import fleet.frontend.lang.PresentableNodeAspect
import elnovia.model.ThemeKey

internal object MarkdownHeadingPresentableNodeAspect : PresentableNodeAspect {
  override fun id(node: SyntaxNode): SyntaxNode = node

  override fun presentation(node: SyntaxNode): String {
    // For "## Intro ##" the first trim strips hashes and spaces to "Intro"; the second trim
    // removes other whitespace such as tabs.
    return node.text.toString().trim('#', ' ').trim()
  }

  override fun icon(node: SyntaxNode): ThemeKey<String> {
    return IconKeys.TestRunner.testNotRun
  }

  override fun name(node: SyntaxNode): String = presentation(node)
}
