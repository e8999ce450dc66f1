/*
 * Supplies the shared HTML-block folding aspect from TrivialFoldableAspects when invoked.
 */
package fleet.plugins.markdown.frontend.language

import fleet.frontend.lang.FoldableNodeAspect

object HtmlBlockFoldableAspectProvider : () -> FoldableNodeAspect {
  override fun invoke() = TrivialFoldableAspects.htmlBlock
}
