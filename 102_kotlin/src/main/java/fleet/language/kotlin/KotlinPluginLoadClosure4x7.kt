/*
 * Zero-argument function object that hands back RBracket as a BraceNodeAspect.
 */
package fleet.language.kotlin

import fleet.frontend.lang.BraceNodeAspect

internal object KotlinPluginLoadClosure4x7 : () -> BraceNodeAspect {
  override fun invoke(): BraceNodeAspect {
    return RBracket
  }
}
