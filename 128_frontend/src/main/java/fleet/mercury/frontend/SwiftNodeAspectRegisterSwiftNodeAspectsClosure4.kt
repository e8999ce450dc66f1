/*
 * Returns SwiftBrace.RParen as a BraceNodeAspect from a zero-argument Function0 singleton object.
 */
package fleet.mercury.frontend

import fleet.frontend.lang.BraceNodeAspect

internal object SwiftNodeAspectRegisterSwiftNodeAspectsClosure4 : Function0<BraceNodeAspect> {
  override fun invoke(): BraceNodeAspect = SwiftBrace.RParen
}
