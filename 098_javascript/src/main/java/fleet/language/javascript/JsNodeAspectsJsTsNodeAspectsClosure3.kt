/*
 * Factory that returns the LBrace object as its brace aspect on every call.
 */
package fleet.language.javascript

import fleet.frontend.lang.BraceNodeAspect

internal object JsNodeAspectsJsTsNodeAspectsClosure3 : () -> BraceNodeAspect {
  override fun invoke(): BraceNodeAspect = LBrace
}
