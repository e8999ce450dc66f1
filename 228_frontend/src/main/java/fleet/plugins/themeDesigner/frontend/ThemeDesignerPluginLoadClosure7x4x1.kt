/*
 * Captures one document and, when called, returns its current text paired with its timestamp, both
 * read in a single call.
 */
package fleet.plugins.themeDesigner.frontend

import andel.text.Text
import fleet.common.document.DocumentEntity
import fleet.common.document.timestamp

internal class ThemeDesignerPluginLoadClosure7x4x1(private val document: DocumentEntity) : () -> Pair<Text, Long> {
  override fun invoke(): Pair<Text, Long> {
    return document.text to document.timestamp
  }
}
