/*
 * Renders the save-failure row of an editor notification: a text naming the file and its I/O
 * error, a 6 dp gap, then a close button. Clicking that button passes a closure built from the
 * same file entity to the plugin scope's changeAsync, so the dismissal runs as an asynchronous
 * change outside composition.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.api.IOError
import fleet.api.name
import fleet.common.document.DocumentFileEntity
import fleet.compose.theme.components.GhostButton
import fleet.compose.theme.components.UiText
import fleet.frontend.icons.IconKeys
import fleet.frontend.util.fileError
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext

internal class EditorNotificationViewEditorIOProblemsNotificationClosure2x1x2(
    private val documentFile: DocumentFileEntity,
    private val saveError: IOError,
    private val pluginScope: PluginScope,
) : @Composable (ElnoviaContext) -> Unit {
    @Composable
    override fun invoke(elnoviaContext: ElnoviaContext) {
        UiText(elnoviaContext, "Cannot save ${documentFile.fileAddress.name}: ${fileError(saveError)}")
        elnoviaContext.Spacer(Modifier.width(6.dp))
        // The button has only an icon and no title, and its action runs on click, not on
        // recomposition.
        GhostButton(elnoviaContext,
                    icon = IconKeys.close,
                    action = { pluginScope.changeAsync(EditorNotificationViewEditorIOProblemsNotificationClosure2x1x2x1x1(documentFile)) }
        )
    }
}
