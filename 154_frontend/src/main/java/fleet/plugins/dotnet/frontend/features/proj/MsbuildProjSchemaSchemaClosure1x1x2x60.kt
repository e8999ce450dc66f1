/*
 * Singleton callback that passes five fixed strings, "512" through "8192", to the builder's data
 * function.
 */
package fleet.plugins.dotnet.frontend.features.proj

internal object MsbuildProjSchemaSchemaClosure1x1x2x60 : Function1<XmlSchemeBuilder, Unit> {
  override fun invoke(tag: XmlSchemeBuilder) {
    // A new array is built on every call, so no state is shared between invocations.
    val ss = arrayOf("512", "1024", "2048", "4096", "8192")
    with(tag) {
      // The spread operator passes the five array entries as separate vararg arguments, in array
      // order.
      tag.data(*ss)
    }
  }
}
