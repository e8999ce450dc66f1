/*
 * Supplies the header folding aspect, MarkdownHeaderFoldableAspect, each time it is invoked.
 */
package fleet.plugins.markdown.frontend.language

import fleet.frontend.lang.FoldableNodeAspect

object HeaderFoldableAspectProvider : () -> FoldableNodeAspect {
  override fun invoke() = MarkdownHeaderFoldableAspect
}
