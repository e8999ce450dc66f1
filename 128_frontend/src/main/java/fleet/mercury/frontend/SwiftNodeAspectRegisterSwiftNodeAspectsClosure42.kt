/*
 * Zero-argument supplier whose invoke returns SwiftDeclaration.Function, typed as a
 * PresentableNodeAspect.
 */
package fleet.mercury.frontend

import fleet.frontend.lang.PresentableNodeAspect

internal object SwiftNodeAspectRegisterSwiftNodeAspectsClosure42 : Function0<PresentableNodeAspect> {
  override fun invoke(): PresentableNodeAspect = SwiftDeclaration.Function
}
