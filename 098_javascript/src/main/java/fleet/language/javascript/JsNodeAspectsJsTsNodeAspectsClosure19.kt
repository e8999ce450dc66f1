/*
 * Factory that returns the shared BaseStringValueNodeAspect object unchanged, so no
 * JavaScript-specific value handling is added here.
 */
package fleet.language.javascript

import fleet.frontend.lang.BaseStringValueNodeAspect
import fleet.frontend.lang.ValueNodeAspect

internal object JsNodeAspectsJsTsNodeAspectsClosure19 : () -> ValueNodeAspect {

  override fun invoke(): ValueNodeAspect {
    return BaseStringValueNodeAspect
  }

}
