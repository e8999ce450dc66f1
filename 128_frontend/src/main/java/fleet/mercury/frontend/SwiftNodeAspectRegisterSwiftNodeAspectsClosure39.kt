/*
 * Zero-argument supplier whose invoke returns SwiftDeclaration.Macro, typed as a
 * PresentableNodeAspect.
 */
package fleet.mercury.frontend

import fleet.frontend.lang.PresentableNodeAspect

internal object SwiftNodeAspectRegisterSwiftNodeAspectsClosure39 : Function0<PresentableNodeAspect> {
  override fun invoke(): PresentableNodeAspect = SwiftDeclaration.Macro
}
