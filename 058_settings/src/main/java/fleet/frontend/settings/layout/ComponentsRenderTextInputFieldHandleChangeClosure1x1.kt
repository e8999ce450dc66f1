/*
 * Maps any incoming value to the captured error text, ignoring it.
 */
package fleet.frontend.settings.layout

internal class ComponentsRenderTextInputFieldHandleChangeClosure1x1(private val errorText: String) : ((String?) -> String?) {
  override fun invoke(it: String?): String? = errorText
}
