/*
 * Transaction step that deletes the DetectedThemeDocument entity passed in at construction.
 */
package fleet.plugins.themeDesigner.frontend

import com.jetbrains.rhizomedb.ChangeScope

internal class ThemeDesignerPluginLoadClosure5x4x2x1x2(private val detected: DetectedThemeDocument) : (ChangeScope) -> Unit {
    override fun invoke(changeScope: ChangeScope) {
        changeScope.delete(detected)
    }
}
