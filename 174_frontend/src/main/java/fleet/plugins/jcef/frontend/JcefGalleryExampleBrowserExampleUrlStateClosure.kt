/*
 * Returns the same constant URL string on every call and keeps no state.
 */
package fleet.plugins.jcef.frontend

internal object JcefGalleryExampleBrowserExampleUrlStateClosure : () -> String {
  override fun invoke(): String {
    return "https://gallery-home.example"
  }
}
