/*
 * Runs editorSharedLayoutUpdater as a suspending worker that takes no arguments.
 */
package fleet.frontend.editor

internal object EditorLayoutEditorLayoutWorkersClosure3 : suspend () -> Unit {
  override suspend fun invoke() {
    editorSharedLayoutUpdater()
  }
}
