/*
 * Effect result whose dispose calls the selection manager's onRelease, so the manager is released
 * when the effect is disposed.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package fleet.compose.foundation.text.selection

class SelectionContainerElnoviaSelectionContainerInvokeInlinedOnDisposeClosure3x1(private val manager: androidx.compose.foundation.text.selection.SelectionManager) : androidx.compose.runtime.DisposableEffectResult {
  override fun dispose() {
    manager.onRelease()
  }
}
