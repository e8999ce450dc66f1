/*
 * Singleton function that returns the SwiftDeclaration.Type.Protocol presentable aspect on every
 * call.
 */
package fleet.mercury.frontend

import fleet.frontend.lang.PresentableNodeAspect

object SwiftNodeAspectRegisterSwiftNodeAspectsClosure51 : () -> PresentableNodeAspect {
  override fun invoke(): PresentableNodeAspect {
    return SwiftDeclaration.Type.Protocol
  }
}
