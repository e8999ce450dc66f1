/*
 * Returns RawStringFolding as the FoldableNodeAspect whenever this no-argument function object is
 * invoked.
 */
package fleet.plugins.dotnet.frontend

import fleet.frontend.lang.FoldableNodeAspect
import fleet.plugins.dotnet.frontend.features.aspects.RawStringFolding

internal object DotnetFrontendCsharpNodeAspectsClosure15 : (() -> FoldableNodeAspect) {
  override fun invoke(): FoldableNodeAspect {
    return RawStringFolding
  }
}
