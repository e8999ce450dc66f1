package fleet.plugins.dotnet.frontend.features.proj

/**
 * Declares Condition twice in a row and declares no element content at all.
 */
internal object MsbuildProjSchemaSchemaClosure1x1x2x55 : Function1<XmlSchemeBuilder, Unit> {
  override fun invoke(tag: XmlSchemeBuilder) {
    with(tag) {
      tag.attribute("Condition")
      tag.attribute("Condition")
    }
  }
}
