/*
 * Suspending callback that hands the editor layout it is given to activateProjectRoot.
 */
package fleet.plugins.smartMode.frontend

import fleet.frontend.editor.EditorLayoutEntity

object SmartModePluginLoadClosure8 : suspend (EditorLayoutEntity) -> Unit {
  override suspend fun invoke(editorLayout: EditorLayoutEntity) {
    activateProjectRoot(editorLayout)
  }
}
