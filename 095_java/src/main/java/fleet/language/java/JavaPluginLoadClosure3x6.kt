/*
 * Returns RBrace as it is, building nothing, as the brace node aspect.
 */
package fleet.language.java

import fleet.frontend.lang.BraceNodeAspect

internal object JavaPluginLoadClosure3x6 : () -> BraceNodeAspect {
  override fun invoke(): BraceNodeAspect = RBrace
}
