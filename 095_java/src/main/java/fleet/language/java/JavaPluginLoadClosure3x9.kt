/*
 * Returns LBracket as it is, building nothing, as the brace node aspect.
 */
package fleet.language.java

import fleet.frontend.lang.BraceNodeAspect

internal object JavaPluginLoadClosure3x9 : () -> BraceNodeAspect {
  override fun invoke(): BraceNodeAspect = LBracket
}
