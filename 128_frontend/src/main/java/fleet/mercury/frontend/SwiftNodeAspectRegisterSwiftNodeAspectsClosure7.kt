/*
 * Singleton function returning the SwiftBrace.LAngle brace aspect on every call.
 */
package fleet.mercury.frontend

import fleet.frontend.lang.BraceNodeAspect

object SwiftNodeAspectRegisterSwiftNodeAspectsClosure7 : () -> BraceNodeAspect {
  override fun invoke(): BraceNodeAspect {
    return SwiftBrace.LAngle
  }
}
