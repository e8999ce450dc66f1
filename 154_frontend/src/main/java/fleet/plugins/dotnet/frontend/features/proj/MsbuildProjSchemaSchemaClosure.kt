package fleet.plugins.dotnet.frontend.features.proj

/**
 * ```
 * <!ELEMENT Project (PropertyGroup | ItemGroup | Choose | Target | UsingTask | ProjectExtensions | Import)>
 * <!ATTLIST Project
 *           Sdk              CDATA #IMPLIED
 *           InitialTargets   CDATA #IMPLIED
 *           DefaultTargets   CDATA #IMPLIED
 *           TreatAsLocalProperty CDATA #IMPLIED
 *           ToolsVersion     CDATA #IMPLIED
 *           xmlns            CDATA #FIXED "http://schemas.microsoft.com/developer/msbuild/2003" >
 * ```
 */
internal object MsbuildProjSchemaSchemaClosure : (XmlSchemeBuilder) -> Unit {
  override fun invoke(xmlSchema: XmlSchemeBuilder) {
  with(xmlSchema) {
  // The root Project element is marked required; its children follow the DTD above, which lists
  // them as alternatives.
  tag(name = "Project", required) {
    tagBodyCompletion(MsbuildProjSchemaSchemaClosure1x1x1)

      // Sdk may be given either as an attribute or as a nested tag, unlike the other Project
      // attributes.
      attributeOrTag(name = "Sdk")
      attribute(name = "InitialTargets")
      attribute(name = "DefaultTargets")
      attribute(name = "TreatAsLocalProperty")
      attribute(name = "ToolsVersion")
      // The namespace attribute only accepts this fixed MSBuild 2003 URI.
      attribute(
        name = "xmlns",
        fixedValue = "http://schemas.microsoft.com/developer/msbuild/2003",
      )

      tag(name = "PropertyGroup", body = MsbuildProjSchemaSchemaClosure1x1x2)
      tag(name = "ItemGroup", body = MsbuildProjSchemaSchemaClosure1x1x3)
      tag(name = "Choose", body = MsbuildProjSchemaSchemaClosure1x1x4)
      tag(name = "Target", body = MsbuildProjSchemaSchemaClosure1x1x5)
      tag(name = "UsingTask", body = MsbuildProjSchemaSchemaClosure1x1x6)
      // ProjectExtensions is declared without a child schema.
      tag(name = "ProjectExtensions")

      tag(name = "Import", body = MsbuildProjSchemaSchemaClosure1x1x7)
    }
  }
  }
}
