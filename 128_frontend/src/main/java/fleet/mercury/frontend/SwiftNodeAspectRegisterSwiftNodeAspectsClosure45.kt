/*
 * Zero-argument supplier whose invoke returns SwiftDeclaration.Typealias, typed as a
 * PresentableNodeAspect.
 */
package fleet.mercury.frontend

import fleet.frontend.lang.PresentableNodeAspect

internal object SwiftNodeAspectRegisterSwiftNodeAspectsClosure45 : Function0<PresentableNodeAspect> {
  override fun invoke(): PresentableNodeAspect = SwiftDeclaration.Typealias
}
