/*
 * Transaction step that marks the captured document as a detected theme document by creating a
 * DetectedThemeDocument entity that points at it.
 */
package fleet.plugins.themeDesigner.frontend

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entity
import fleet.common.document.DocumentEntity

internal class ThemeDesignerPluginLoadClosure5x4x2x1x1(private val document: DocumentEntity) : (ChangeScope) -> Unit {
    override fun invoke(changeScope: ChangeScope) {
        changeScope.run {
            // Checking for an existing marker first means running this step again for the same
            // document adds no second entity.
            if (DetectedThemeDocument.documentEntityAttr.entity(document) == null) {
                new_(DetectedThemeDocument) {
                    it.set(DetectedThemeDocument.documentEntityAttr, document)
                }
            }
        }
    }
}
