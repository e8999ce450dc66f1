/*
 * Supplies the shared code-block folding aspect from TrivialFoldableAspects when invoked.
 */
package fleet.plugins.markdown.frontend.language

import fleet.frontend.lang.FoldableNodeAspect

object CodeBlockFoldableAspectProvider : () -> FoldableNodeAspect {
  override fun invoke() = TrivialFoldableAspects.codeBlock
}
