/*
 * Zero-argument supplier whose invoke returns SwiftDeclaration.PrecedenceGroup, typed as a
 * PresentableNodeAspect.
 */
package fleet.mercury.frontend

import fleet.frontend.lang.PresentableNodeAspect

internal object SwiftNodeAspectRegisterSwiftNodeAspectsClosure38 : Function0<PresentableNodeAspect> {
  override fun invoke(): PresentableNodeAspect = SwiftDeclaration.PrecedenceGroup
}
