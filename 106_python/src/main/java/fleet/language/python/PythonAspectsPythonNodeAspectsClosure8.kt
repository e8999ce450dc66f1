/*
 * Supplies BaseStringValueNodeAspect as the value aspect on every call, typed as the broader
 * ValueNodeAspect.
 */
package fleet.language.python

import fleet.frontend.lang.BaseStringValueNodeAspect
import fleet.frontend.lang.ValueNodeAspect

internal object PythonAspectsPythonNodeAspectsClosure8 : () -> ValueNodeAspect {
    override fun invoke(): ValueNodeAspect = BaseStringValueNodeAspect
}
