/*
 * Builds the presentation aspect for the SlnNodeType given at construction, each time the function
 * object is invoked.
 */
package fleet.plugins.dotnet.frontend

import fleet.frontend.lang.PresentableNodeAspect
import fleet.plugins.dotnet.frontend.features.aspects.slnPresentationAspect
import fleet.plugins.dotnet.frontend.features.sln.parser.SlnNodeType

internal class DotnetFrontendCsharpNodeAspectsClosure21(
  private val presentableNodeType: SlnNodeType,
) : (() -> PresentableNodeAspect) {
  override fun invoke(): PresentableNodeAspect {
    // The not-null assertion throws NullPointerException when slnPresentationAspect yields null
    // for this node type.
    return slnPresentationAspect(presentableNodeType)!!
  }
}
