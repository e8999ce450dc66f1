/*
 * A Function0 singleton whose invoke always returns LParen as a BraceNodeAspect.
 */
package fleet.language.cpp

import fleet.frontend.lang.BraceNodeAspect

internal object CppPluginLoadClosure6x4 : Function0<BraceNodeAspect> {
  override fun invoke(): BraceNodeAspect = LParen
}
