/*
 * Returns WhitespaceNodeType, typed as a WhitespaceNodeAspect, whenever this function object is
 * invoked.
 */
package fleet.plugins.dotnet.frontend

import fleet.ast.WhitespaceNodeAspect
import fleet.frontend.lang.WhitespaceNodeType

internal object DotnetFrontendCsharpNodeAspectsClosure2 : (() -> WhitespaceNodeAspect) {
  override fun invoke(): WhitespaceNodeAspect {
    return WhitespaceNodeType
  }
}
