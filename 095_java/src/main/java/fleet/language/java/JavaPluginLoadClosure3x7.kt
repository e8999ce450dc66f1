/*
 * Returns LParen as it is, building nothing, as the brace node aspect.
 */
package fleet.language.java

import fleet.frontend.lang.BraceNodeAspect

internal object JavaPluginLoadClosure3x7 : () -> BraceNodeAspect {
  override fun invoke(): BraceNodeAspect = LParen
}
