/*
 * Singleton function returning the SwiftBrace.RAngle brace aspect on every call.
 */
package fleet.mercury.frontend

import fleet.frontend.lang.BraceNodeAspect

object SwiftNodeAspectRegisterSwiftNodeAspectsClosure8 : () -> BraceNodeAspect {
  override fun invoke(): BraceNodeAspect {
    return SwiftBrace.RAngle
  }
}
