/*
 * Declares, on the given XmlSchemeBuilder, the Condition and Label attributes and the child tags
 * of an element that holds MSBuild project items such as ProjectReference, PackageReference,
 * Compile and None. Each child tag's body comes either from a separate numbered schema object or
 * from an inline lambda.
 */
package fleet.plugins.dotnet.frontend.features.proj

internal object MsbuildProjSchemaSchemaClosure1x1x3 : (XmlSchemeBuilder) -> Unit {
  override fun invoke(builder: XmlSchemeBuilder) = with(builder) {
    // Body completion for this element comes from the separate object
    // MsbuildProjSchemaSchemaClosure1x1x3x1 rather than from an inline lambda.
    tagBodyCompletion(MsbuildProjSchemaSchemaClosure1x1x3x1)
    attribute("Condition")
    attribute("Label")
    tag("ProjectReference", MsbuildProjSchemaSchemaClosure1x1x3x2)
    tag("PackageReference", MsbuildProjSchemaSchemaClosure1x1x3x3)
    tag("Reference", MsbuildProjSchemaSchemaClosure1x1x3x4)
    tag("Service", MsbuildProjSchemaSchemaClosure1x1x3x5)
    // Compile, Content, None and Folder are built inline, and their nested tags either reuse
    // numbered schema objects or only evaluate data.
    tag("Compile") {
      attribute("Include")
      attribute("Update")
      tag("AutoGen", MsbuildProjSchemaSchemaClosure1x1x3x6x1)
      tag("DesignTime", MsbuildProjSchemaSchemaClosure1x1x3x6x2)
      tag("DependentUpon", MsbuildProjSchemaSchemaClosure1x1x3x6x3)
    }
    tag("Content") {
      attribute("Include")
      tag("DependentUpon") { data }
    }
    tag("None") {
      attribute("Update")
      attribute("Include")
      tag("Generator") { data }
      tag("LastGenOutput") { data }
    }
    tag("Folder") { attribute("Include") }
    tag("EmbeddedResource", MsbuildProjSchemaSchemaClosure1x1x3x10)
  }
}
