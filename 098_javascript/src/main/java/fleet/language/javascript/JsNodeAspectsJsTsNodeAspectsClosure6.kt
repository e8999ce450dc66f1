/*
 * Factory that returns the XmlRBrace object as its brace aspect on every call.
 */
package fleet.language.javascript

import fleet.frontend.lang.BraceNodeAspect

internal object JsNodeAspectsJsTsNodeAspectsClosure6 : () -> BraceNodeAspect {
  override fun invoke(): BraceNodeAspect = XmlRBrace
}
