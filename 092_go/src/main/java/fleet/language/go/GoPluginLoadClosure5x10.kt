/*
 * Returns GoFunctionPresentation as the presentable node aspect on every call.
 */
package fleet.language.go

import fleet.frontend.lang.PresentableNodeAspect

object GoPluginLoadClosure5x10 : () -> PresentableNodeAspect by {
  GoFunctionPresentation
}
