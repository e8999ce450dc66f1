/*
 * Returns BaseStringValueNodeAspect as it is, building nothing, as the value node aspect this
 * loader gives.
 */
package fleet.language.java

import fleet.frontend.lang.BaseStringValueNodeAspect
import fleet.frontend.lang.ValueNodeAspect

internal object JavaPluginLoadClosure3x3 : () -> ValueNodeAspect {
  override fun invoke(): ValueNodeAspect = BaseStringValueNodeAspect
}
