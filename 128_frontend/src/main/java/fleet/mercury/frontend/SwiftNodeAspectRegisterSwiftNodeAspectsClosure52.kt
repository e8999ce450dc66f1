/*
 * Singleton function that returns the SwiftDeclaration.Type.Extension presentable aspect on every
 * call.
 */
package fleet.mercury.frontend

import fleet.frontend.lang.PresentableNodeAspect

object SwiftNodeAspectRegisterSwiftNodeAspectsClosure52 : () -> PresentableNodeAspect {
  override fun invoke(): PresentableNodeAspect {
    return SwiftDeclaration.Type.Extension
  }
}
