/*
 * Singleton function that returns the SwiftDeclaration.Type.Enum presentable aspect on every call.
 */
package fleet.mercury.frontend

import fleet.frontend.lang.PresentableNodeAspect

object SwiftNodeAspectRegisterSwiftNodeAspectsClosure49 : () -> PresentableNodeAspect {
  override fun invoke(): PresentableNodeAspect {
    return SwiftDeclaration.Type.Enum
  }
}
