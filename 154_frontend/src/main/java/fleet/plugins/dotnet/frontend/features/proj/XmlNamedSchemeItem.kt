/*
 * Named schema items; being sealed, implementers must share this module and package.
 */
package fleet.plugins.dotnet.frontend.features.proj

sealed interface XmlNamedSchemeItem : XmlSchemeItem {
    val name: String
}
