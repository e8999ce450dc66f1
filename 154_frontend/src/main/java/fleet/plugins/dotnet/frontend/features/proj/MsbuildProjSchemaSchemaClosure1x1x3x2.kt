/*
 * Declares Include, Project and Name attributes, and only Include gets a completion handler,
 * passed as a function reference.
 */
package fleet.plugins.dotnet.frontend.features.proj

internal object MsbuildProjSchemaSchemaClosure1x1x3x2 : (XmlSchemeBuilder) -> Unit {
  override fun invoke(builder: XmlSchemeBuilder) {
    with(builder) {
      attribute("Include", handler = ::projectReferenceIncludeAttributeSmartHandler)
      attribute("Project")
      attribute("Name")
    }
  }
}
