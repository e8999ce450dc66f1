/*
 * Factory that returns the LBracket object as its brace aspect on every call.
 */
package fleet.language.javascript

import fleet.frontend.lang.BraceNodeAspect

internal object JsNodeAspectsJsTsNodeAspectsClosure9 : () -> BraceNodeAspect {
  override fun invoke(): BraceNodeAspect {
    return LBracket
  }
}
