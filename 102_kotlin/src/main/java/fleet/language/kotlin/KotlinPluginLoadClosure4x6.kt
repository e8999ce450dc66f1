/*
 * Zero-argument function object that hands back LBracket as a BraceNodeAspect.
 */
package fleet.language.kotlin

import fleet.frontend.lang.BraceNodeAspect

internal object KotlinPluginLoadClosure4x6 : () -> BraceNodeAspect {
  override fun invoke(): BraceNodeAspect {
    return LBracket
  }
}
