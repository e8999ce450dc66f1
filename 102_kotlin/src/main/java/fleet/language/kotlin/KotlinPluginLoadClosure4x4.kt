/*
 * Zero-argument function object that hands back LParen as a BraceNodeAspect.
 */
package fleet.language.kotlin

import fleet.frontend.lang.BraceNodeAspect

internal object KotlinPluginLoadClosure4x4 : () -> BraceNodeAspect {
  override fun invoke(): BraceNodeAspect {
    return LParen
  }
}
