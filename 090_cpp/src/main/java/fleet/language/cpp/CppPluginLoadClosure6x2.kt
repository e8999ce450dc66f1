/*
 * A Function0 singleton whose invoke always returns LBrace as a BraceNodeAspect.
 */
package fleet.language.cpp

import fleet.frontend.lang.BraceNodeAspect

internal object CppPluginLoadClosure6x2 : Function0<BraceNodeAspect> {
  override fun invoke(): BraceNodeAspect = LBrace
}
