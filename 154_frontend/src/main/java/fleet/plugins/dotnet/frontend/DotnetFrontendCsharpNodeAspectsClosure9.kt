/*
 * Returns the WordNodeAspect object itself whenever this function object is invoked.
 */
package fleet.plugins.dotnet.frontend

import fleet.frontend.lang.WordNodeAspect

internal object DotnetFrontendCsharpNodeAspectsClosure9 : (() -> WordNodeAspect) {
  override fun invoke(): WordNodeAspect {
    return WordNodeAspect
  }
}
