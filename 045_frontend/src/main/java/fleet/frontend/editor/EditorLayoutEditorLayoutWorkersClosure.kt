/*
 * Runs editorSharedLayoutProducer as a suspending worker that takes no arguments.
 */
package fleet.frontend.editor

internal object EditorLayoutEditorLayoutWorkersClosure : suspend () -> Unit {
  override suspend fun invoke() {
    editorSharedLayoutProducer()
  }
}
