/*
 * Factory that returns the XmlLBrace object as its brace aspect on every call.
 */
package fleet.language.javascript

import fleet.frontend.lang.BraceNodeAspect

internal object JsNodeAspectsJsTsNodeAspectsClosure5 : () -> BraceNodeAspect {
  override fun invoke(): BraceNodeAspect = XmlLBrace
}
