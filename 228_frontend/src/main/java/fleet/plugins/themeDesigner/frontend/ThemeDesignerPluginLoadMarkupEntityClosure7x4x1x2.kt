/*
 * Sets up a new markup entity for one document: binds it to that document, gives it a debug name,
 * sets layer 75 and starts it with no inlays.
 */
package fleet.plugins.themeDesigner.frontend

import andel.intervals.Intervals
import fleet.common.document.DocumentEntity

internal class ThemeDesignerPluginLoadMarkupEntityClosure7x4x1x2(private val document: DocumentEntity) : (ThemeDesignerMarkupEntity) -> Unit {
  override fun invoke(markupEntity: ThemeDesignerMarkupEntity) {
    markupEntity.document = document

    markupEntity.debugName = "ThemeDesigner"
    markupEntity.layer = 75
    markupEntity.inlays = Intervals.droppingCollapsed().empty()
  }
}
