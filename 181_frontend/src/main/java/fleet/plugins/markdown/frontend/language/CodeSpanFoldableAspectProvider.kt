/*
 * Supplies the shared code-span folding aspect from TrivialFoldableAspects when invoked.
 */
package fleet.plugins.markdown.frontend.language

import fleet.frontend.lang.FoldableNodeAspect

object CodeSpanFoldableAspectProvider : () -> FoldableNodeAspect {
  override fun invoke() = TrivialFoldableAspects.codeSpan
}
