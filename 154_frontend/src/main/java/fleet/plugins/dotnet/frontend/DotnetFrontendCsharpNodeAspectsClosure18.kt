/*
 * Returns InterpolatedRawStringFolding as the FoldableNodeAspect whenever this no-argument
 * function object is invoked, taking no input.
 */
package fleet.plugins.dotnet.frontend

import fleet.frontend.lang.FoldableNodeAspect
import fleet.plugins.dotnet.frontend.features.aspects.InterpolatedRawStringFolding

internal object DotnetFrontendCsharpNodeAspectsClosure18 : (() -> FoldableNodeAspect) {
  override fun invoke(): FoldableNodeAspect {
    return InterpolatedRawStringFolding
  }
}
