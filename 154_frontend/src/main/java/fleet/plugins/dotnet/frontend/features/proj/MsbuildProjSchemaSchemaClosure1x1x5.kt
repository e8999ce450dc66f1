/*
 * Declares an element with Name, Condition, AfterTargets and BeforeTargets attributes and three
 * child tags.
 */
package fleet.plugins.dotnet.frontend.features.proj

internal object MsbuildProjSchemaSchemaClosure1x1x5 : (XmlSchemeBuilder) -> Unit {
  override fun invoke(builder: XmlSchemeBuilder) = with(builder) {
    attribute("Name")
    attribute("Condition")
    attribute("AfterTargets")
    attribute("BeforeTargets")
    tag("AspNetCompiler") {
      attribute("VirtualPath")
      attribute("PhysicalPath")
    }
    tag("Message") {
      attribute("Text")
    }
    // ItemGroup gets no body here, so this call adds no attributes or children for it.
    tag("ItemGroup")
  }
}
