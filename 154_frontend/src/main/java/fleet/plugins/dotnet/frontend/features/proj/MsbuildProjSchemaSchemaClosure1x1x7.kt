/*
 * Declares four attributes on the given builder and no child tags.
 */
package fleet.plugins.dotnet.frontend.features.proj

internal object MsbuildProjSchemaSchemaClosure1x1x7 : (XmlSchemeBuilder) -> Unit {
  override fun invoke(builder: XmlSchemeBuilder): Unit = with(builder) {
    // Project alone is passed true as a second argument, and the other three use the one-argument
    // form.
    attribute("Project", true)
    attribute("Condition")
    attribute("Label")
    attribute("Sdk")
  }
}
