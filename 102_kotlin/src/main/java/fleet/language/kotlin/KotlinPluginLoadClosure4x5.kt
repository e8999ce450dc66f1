/*
 * Zero-argument function object that hands back RParen as a BraceNodeAspect.
 */
package fleet.language.kotlin

import fleet.frontend.lang.BraceNodeAspect

internal object KotlinPluginLoadClosure4x5 : () -> BraceNodeAspect {
  override fun invoke(): BraceNodeAspect {
    return RParen
  }
}
