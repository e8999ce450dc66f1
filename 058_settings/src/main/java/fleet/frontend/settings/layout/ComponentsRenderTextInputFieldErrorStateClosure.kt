/*
 * A supplier of an error message that always returns null.
 */
package fleet.frontend.settings.layout

internal object ComponentsRenderTextInputFieldErrorStateClosure : () -> String? {
  override fun invoke(): String? = null
}
