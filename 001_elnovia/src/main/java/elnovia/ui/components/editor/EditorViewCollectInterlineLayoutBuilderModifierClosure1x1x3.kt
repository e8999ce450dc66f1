/*
 * Singleton callback whose invocation does nothing.
 */
package elnovia.ui.components.editor

internal object EditorViewCollectInterlineLayoutBuilderModifierClosure1x1x3 : () -> Unit {
  override fun invoke() {
  }
}
