/*
 * When invoked, reads booleanData from the given builder and discards it; the empty let block does
 * nothing.
 */
package fleet.plugins.dotnet.frontend.features.proj

        internal object MsbuildProjSchemaSchemaClosure1x1x2x67 : (XmlSchemeBuilder) -> Unit {
          override fun invoke(tag: XmlSchemeBuilder) {
            tag.booleanData.let {}
          }
        }
