/*
 * Singleton function that returns the SwiftDeclaration.Type.Struct presentable aspect on every
 * call.
 */
package fleet.mercury.frontend

import fleet.frontend.lang.PresentableNodeAspect

object SwiftNodeAspectRegisterSwiftNodeAspectsClosure50 : () -> PresentableNodeAspect {
  override fun invoke(): PresentableNodeAspect {
    return SwiftDeclaration.Type.Struct
  }
}
