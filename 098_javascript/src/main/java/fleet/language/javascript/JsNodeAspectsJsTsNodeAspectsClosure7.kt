/*
 * Factory that returns the LPar object as its brace aspect on every call.
 */
package fleet.language.javascript

import fleet.frontend.lang.BraceNodeAspect

internal object JsNodeAspectsJsTsNodeAspectsClosure7 : () -> BraceNodeAspect {
  override fun invoke(): BraceNodeAspect = LPar
}
