/*
 * Declares the attributes of one element on the given builder and adds no child tags.
 */
package fleet.plugins.dotnet.frontend.features.proj

internal object MsbuildProjSchemaSchemaClosure1x1x6 : (XmlSchemeBuilder) -> Unit {
  override fun invoke(builder: XmlSchemeBuilder): Unit = with(builder) {
    // TaskName is the only attribute passed a second argument, required, while the other six use
    // the one-argument form.
    attribute("TaskName", required)
    attribute("AssemblyName")
    attribute("TaskFactory")
    attribute("Condition")
    attribute("Architecture")
    attribute("AssemblyFile")
    attribute("Runtime")
  }
}
