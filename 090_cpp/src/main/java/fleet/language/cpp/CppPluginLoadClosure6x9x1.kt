/*
 * A Function0 singleton whose invoke always returns BaseStringValueNodeAspect, typed as a
 * ValueNodeAspect.
 */
package fleet.language.cpp

import fleet.frontend.lang.BaseStringValueNodeAspect
import fleet.frontend.lang.ValueNodeAspect

internal object CppPluginLoadClosure6x9x1 : Function0<ValueNodeAspect> {
  override fun invoke(): ValueNodeAspect = BaseStringValueNodeAspect
}
