/*
 * Singleton function returning the SwiftBrace.RBracket brace aspect on every call.
 */
package fleet.mercury.frontend

import fleet.frontend.lang.BraceNodeAspect

object SwiftNodeAspectRegisterSwiftNodeAspectsClosure6 : () -> BraceNodeAspect {
  override fun invoke(): BraceNodeAspect {
    return SwiftBrace.RBracket
  }
}
