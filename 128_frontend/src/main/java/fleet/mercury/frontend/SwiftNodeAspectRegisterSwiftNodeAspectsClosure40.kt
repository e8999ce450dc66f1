/*
 * Zero-argument supplier whose invoke returns SwiftDeclaration.Initializer, typed as a
 * PresentableNodeAspect.
 */
package fleet.mercury.frontend

import fleet.frontend.lang.PresentableNodeAspect

internal object SwiftNodeAspectRegisterSwiftNodeAspectsClosure40 : Function0<PresentableNodeAspect> {
  override fun invoke(): PresentableNodeAspect = SwiftDeclaration.Initializer
}
