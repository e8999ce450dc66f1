/*
 * A mapping that discards its input and always returns null.
 */
package fleet.frontend.settings.layout

internal object ComponentsRenderTextInputFieldClosure1x2 : (String?) -> String? {
  override fun invoke(it: String?): String? = null
}
