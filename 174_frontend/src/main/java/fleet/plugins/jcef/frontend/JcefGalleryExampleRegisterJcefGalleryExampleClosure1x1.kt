/*
 * A function typed to give an optional string that returns null on every call.
 */
package fleet.plugins.jcef.frontend

internal object JcefGalleryExampleRegisterJcefGalleryExampleClosure1x1 : () -> String? {
  override fun invoke(): String? {
    return null
  }
}
