/*
 * Reads data from the passed builder each time it is invoked, then ignores the value.
 */
package fleet.plugins.dotnet.frontend.features.proj

        internal object MsbuildProjSchemaSchemaClosure1x1x2x8 : (XmlSchemeBuilder) -> Unit {
          override fun invoke(tag: XmlSchemeBuilder) {
            tag.data.let {}
          }
        }
