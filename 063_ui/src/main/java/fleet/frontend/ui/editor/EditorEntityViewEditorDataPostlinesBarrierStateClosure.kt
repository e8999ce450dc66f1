/*
 * Returns the current wall-clock time in milliseconds each time it is invoked.
 */
package fleet.frontend.ui.editor

internal object EditorEntityViewEditorDataPostlinesBarrierStateClosure : () -> Long {
  override fun invoke(): Long = System.currentTimeMillis()
}
