/*
 * Factory that returns the RPar object as its brace aspect on every call.
 */
package fleet.language.javascript

import fleet.frontend.lang.BraceNodeAspect

internal object JsNodeAspectsJsTsNodeAspectsClosure8 : () -> BraceNodeAspect {
  override fun invoke(): BraceNodeAspect {
    return RPar
  }
}
