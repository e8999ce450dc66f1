/*
 * A zero-argument function object that returns BaseStringValueNodeAspect as the value node aspect
 * on every call.
 */
package fleet.plugins.amper.frontend

import fleet.frontend.lang.BaseStringValueNodeAspect
import fleet.frontend.lang.ValueNodeAspect

internal object AmperLangRegisterAmperLangExtensionsClosure4x10 : () -> ValueNodeAspect {
  override fun invoke(): ValueNodeAspect {
    return BaseStringValueNodeAspect
  }
}
