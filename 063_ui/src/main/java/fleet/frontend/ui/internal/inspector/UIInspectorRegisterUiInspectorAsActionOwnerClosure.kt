/*
 * Returns a new one-element list holding "UI Inspector" on each call.
 */
package fleet.frontend.ui.internal.inspector

internal object UIInspectorRegisterUiInspectorAsActionOwnerClosure : () -> List<String> {
  override fun invoke(): List<String> = listOf("UI Inspector")
}
