/*
 * Supplies the shared block-quote folding aspect from TrivialFoldableAspects when invoked.
 */
package fleet.plugins.markdown.frontend.language

import fleet.frontend.lang.FoldableNodeAspect

object BlockQuoteFoldableAspectProvider : () -> FoldableNodeAspect {
  override fun invoke() = TrivialFoldableAspects.blockQuote
}
