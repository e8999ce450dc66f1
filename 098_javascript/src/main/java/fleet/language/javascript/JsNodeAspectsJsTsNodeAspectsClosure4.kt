/*
 * Factory that returns the RBrace object as its brace aspect on every call.
 */
package fleet.language.javascript

import fleet.frontend.lang.BraceNodeAspect

internal object JsNodeAspectsJsTsNodeAspectsClosure4 : () -> BraceNodeAspect {
  override fun invoke(): BraceNodeAspect {
    return RBrace
  }
}
