/*
 * Builds the initial JSON body for a new run configuration file. The body has a single empty
 * "configurations" array with a caret marker inside it. The indent width comes from the related
 * editor config, or four spaces when there is none. When that config asks for tab indentation, the
 * indent is converted to tabs.
 */
@file:JvmName("RunConfigFileTemplateProviderKt")

package fleet.frontend.run.impl.config

import fleet.api.FileAddress
import fleet.frontend.editor.editorconfig.indentSize
import fleet.frontend.editor.editorconfig.isTabIndent
import fleet.frontend.editor.editorconfig.relatedEditorConfig
import fleet.frontend.editor.editorconfig.tabWidth

internal fun runJsonTemplate(fileAddress: FileAddress?): String {
  val config = fileAddress?.let { fa -> fa.relatedEditorConfig() }
  // An indent size of 2 gives two spaces, and no config gives four.
  val indent = " ".repeat(config?.indentSize(fileAddress) ?: 4)
  val resultIndent = if (config != null && config.isTabIndent(fileAddress)) {
    // Each full tab width of spaces becomes one tab. Size 8 with width 4 gives two tabs, while
    // size 2 with width 4 stays as two spaces.
    indent.replace(" ".repeat(config.tabWidth(fileAddress)), "\t")
  } else indent

  // trimIndent strips the four-space literal margin, leaving one indent before "configurations"
  // and two before the caret.
  return """
    {
    $resultIndent"configurations": [
    $resultIndent$resultIndent<caret>
    $resultIndent]
    }
  """.trimIndent()
}
