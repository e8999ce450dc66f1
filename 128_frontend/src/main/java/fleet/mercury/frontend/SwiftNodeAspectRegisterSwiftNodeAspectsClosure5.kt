/*
 * Singleton function returning the SwiftBrace.LBracket brace aspect on every call.
 */
package fleet.mercury.frontend

import fleet.frontend.lang.BraceNodeAspect

object SwiftNodeAspectRegisterSwiftNodeAspectsClosure5 : () -> BraceNodeAspect {
  override fun invoke(): BraceNodeAspect {
    return SwiftBrace.LBracket
  }
}
