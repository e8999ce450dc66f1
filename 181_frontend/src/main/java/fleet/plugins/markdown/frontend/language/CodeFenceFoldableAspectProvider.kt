/*
 * Supplies the shared code-fence folding aspect from TrivialFoldableAspects when invoked.
 */
package fleet.plugins.markdown.frontend.language

import fleet.frontend.lang.FoldableNodeAspect

object CodeFenceFoldableAspectProvider : () -> FoldableNodeAspect {
  override fun invoke() = TrivialFoldableAspects.codeFence
}
