/*
 * Runs editorLayoutProducer as a suspending worker that takes no arguments.
 */
package fleet.frontend.editor

internal object EditorLayoutEditorLayoutWorkersClosure2 : suspend () -> Unit {
  override suspend fun invoke() {
    editorLayoutProducer()
  }
}
