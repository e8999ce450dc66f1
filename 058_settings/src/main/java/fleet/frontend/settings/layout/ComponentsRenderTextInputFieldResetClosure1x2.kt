/*
 * Ignores whatever it receives and always returns null.
 */
package fleet.frontend.settings.layout

internal object ComponentsRenderTextInputFieldResetClosure1x2 : (String?) -> String? {
  override fun invoke(it: String?): String? = null
}
