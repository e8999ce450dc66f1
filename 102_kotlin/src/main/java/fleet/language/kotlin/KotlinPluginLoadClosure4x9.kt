/*
 * Zero-argument function object that hands back RABracket as a BraceNodeAspect.
 */
package fleet.language.kotlin

import fleet.frontend.lang.BraceNodeAspect

internal object KotlinPluginLoadClosure4x9 : () -> BraceNodeAspect {
  override fun invoke(): BraceNodeAspect {
    return RABracket
  }
}
