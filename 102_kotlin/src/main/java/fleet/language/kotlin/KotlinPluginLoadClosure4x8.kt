/*
 * Zero-argument function object that hands back LABracket as a BraceNodeAspect.
 */
package fleet.language.kotlin

import fleet.frontend.lang.BraceNodeAspect

internal object KotlinPluginLoadClosure4x8 : () -> BraceNodeAspect {
  override fun invoke(): BraceNodeAspect {
    return LABracket
  }
}
