/*
 * Returns the value named WordNodeAspect, which is also its declared return type.
 */
package fleet.language.python

import fleet.frontend.lang.WordNodeAspect

internal object PythonAspectsPythonNodeAspectsClosure7 : () -> WordNodeAspect {
    override fun invoke(): WordNodeAspect = WordNodeAspect
}
