/*
 * Supplies the shared unordered-list folding aspect from TrivialFoldableAspects each time it is
 * invoked.
 */
package fleet.plugins.markdown.frontend.language

import fleet.frontend.lang.FoldableNodeAspect

object UnorderedListFoldableAspectProvider : () -> FoldableNodeAspect {
  override fun invoke() = TrivialFoldableAspects.unorderedList
}
