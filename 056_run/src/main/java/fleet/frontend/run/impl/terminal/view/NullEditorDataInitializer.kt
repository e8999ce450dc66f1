/*
 * Always yields null; TerminalScrollContent uses it to create the editor data cell.
 */
package fleet.frontend.run.impl.terminal.view

import elnovia.ui.components.editor.EditorData

internal object NullEditorDataInitializer : () -> EditorData? {
  override fun invoke(): EditorData? = null
}
