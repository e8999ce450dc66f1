/*
 * A Function0 singleton whose invoke always returns the WordNodeAspect object itself.
 */
package fleet.language.cpp

import fleet.frontend.lang.WordNodeAspect

internal object CppPluginLoadClosure6x8 : Function0<WordNodeAspect> {
  override fun invoke(): WordNodeAspect = WordNodeAspect
}
