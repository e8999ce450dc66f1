/*
 * Runs a builder block and wraps its collected items in an XmlCompletionScheme.
 */
package fleet.plugins.dotnet.frontend.features.proj

fun xmlSchema(items: XmlSchemeBuilder.() -> Unit): XmlCompletionScheme {
    val builder = XmlSchemeBuilder()
    items(builder)
    return XmlCompletionScheme(builder.items)
}
