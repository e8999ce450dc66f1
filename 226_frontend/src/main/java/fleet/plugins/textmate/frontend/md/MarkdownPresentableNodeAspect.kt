/*
 * Registers an outline aspect provider for the Markdown TextMate language, picking a heading
 * aspect from the TextMate scope name of each node's element type.
 */
package fleet.plugins.textmate.frontend.md

import fleet.api.workspace.document.LanguageId
import fleet.frontend.lang.presentableNodeAspectProvider
import fleet.kernel.plugins.ContributionScope
import fleet.plugins.textmate.frontend.TMElementType

fun ContributionScope.mdFilesTree() {
  val lid = LanguageId("textmate:text.html.markdown")
  presentableNodeAspectProvider(lid) {
    // A null node, or one whose type is not a TMElementType, gets no aspect.
    val tmEl = (it?.type as? TMElementType) ?: return@presentableNodeAspectProvider null
    // Both setext levels share one aspect, and any other scope yields null.
    return@presentableNodeAspectProvider when (tmEl.scope.scopeName) {
      "markup.heading.markdown" -> MarkdownHeadingPresentableNodeAspect
      "markup.heading.setext.1.markdown" -> MarkdownHeadingSetExPresentableNodeAspect
      "markup.heading.setext.2.markdown" -> MarkdownHeadingSetExPresentableNodeAspect
      else -> null
    }
  }
}
