/*
 * A Function0 singleton whose invoke always returns RParen as a BraceNodeAspect.
 */
package fleet.language.cpp

import fleet.frontend.lang.BraceNodeAspect

internal object CppPluginLoadClosure6x5 : Function0<BraceNodeAspect> {
  override fun invoke(): BraceNodeAspect = RParen
}
