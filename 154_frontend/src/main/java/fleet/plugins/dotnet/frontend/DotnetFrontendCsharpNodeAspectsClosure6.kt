/*
 * Returns CSharpBrace.RParenth as the BraceNodeAspect whenever this no-argument function object is
 * invoked.
 */
package fleet.plugins.dotnet.frontend

import fleet.frontend.lang.BraceNodeAspect
import fleet.plugins.dotnet.frontend.features.aspects.CSharpBrace

internal object DotnetFrontendCsharpNodeAspectsClosure6 : (() -> BraceNodeAspect) {
  override fun invoke(): BraceNodeAspect {
    return CSharpBrace.RParenth
  }
}
