/*
 * Supplies the Go editor configuration by calling createTabEditorConfig on every invocation.
 */
package fleet.language.go

import fleet.frontend.editor.editorconfig.createTabEditorConfig
import org.ec4j.core.model.EditorConfig

object GoPluginLoadClosure6 : () -> EditorConfig {
  override fun invoke(): EditorConfig = createTabEditorConfig()
}
