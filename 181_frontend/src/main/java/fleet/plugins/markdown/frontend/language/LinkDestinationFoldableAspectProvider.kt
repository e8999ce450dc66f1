/*
 * Supplies the shared link-destination folding aspect from TrivialFoldableAspects each time it is
 * invoked.
 */
package fleet.plugins.markdown.frontend.language

import fleet.frontend.lang.FoldableNodeAspect

object LinkDestinationFoldableAspectProvider : () -> FoldableNodeAspect {
  override fun invoke() = TrivialFoldableAspects.linkDestination
}
