/*
 * Supplies BaseStringValueNodeAspect as the value aspect, typed as ValueNodeAspect, the same as
 * closure 8.
 */
package fleet.language.python

import fleet.frontend.lang.BaseStringValueNodeAspect
import fleet.frontend.lang.ValueNodeAspect

internal object PythonAspectsPythonNodeAspectsClosure9 : () -> ValueNodeAspect {
    override fun invoke(): ValueNodeAspect = BaseStringValueNodeAspect
}
