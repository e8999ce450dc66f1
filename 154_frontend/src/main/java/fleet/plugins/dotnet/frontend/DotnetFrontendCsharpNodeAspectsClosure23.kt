/*
 * Returns SlnBrace.RParenth as the BraceNodeAspect whenever this no-argument function object is
 * invoked.
 */
package fleet.plugins.dotnet.frontend

import fleet.frontend.lang.BraceNodeAspect
import fleet.plugins.dotnet.frontend.features.aspects.SlnBrace

internal object DotnetFrontendCsharpNodeAspectsClosure23 : (() -> BraceNodeAspect) {
  override fun invoke(): BraceNodeAspect {
    return SlnBrace.RParenth
  }
}
