/*
 * Holds one document and, on each call, returns its current text paired with its timestamp.
 */
package fleet.plugins.themeDesigner.frontend

import andel.text.Text
import fleet.common.document.DocumentEntity
import fleet.common.document.timestamp

internal class ThemeDesignerPluginLoadClosure6x4x1(private val document: DocumentEntity) : () -> Pair<Text, Long> {
  override fun invoke(): Pair<Text, Long> = document.text to document.timestamp
}
