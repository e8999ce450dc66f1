/*
 * Returns InterpolatedVerbatimStringFolding as the FoldableNodeAspect whenever this no-argument
 * function object is invoked, taking no input.
 */
package fleet.plugins.dotnet.frontend

import fleet.frontend.lang.FoldableNodeAspect
import fleet.plugins.dotnet.frontend.features.aspects.InterpolatedVerbatimStringFolding

internal object DotnetFrontendCsharpNodeAspectsClosure19 : (() -> FoldableNodeAspect) {
  override fun invoke(): FoldableNodeAspect {
    return InterpolatedVerbatimStringFolding
  }
}
