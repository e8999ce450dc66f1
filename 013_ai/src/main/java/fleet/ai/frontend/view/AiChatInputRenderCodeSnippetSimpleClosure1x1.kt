/*
 * Lays out a compact chip for one attached snippet: an optional 16 dp icon, the attachment's
 * presentable name in the AI button text colour, and a non-focusable remove button that sends
 * CommonTrigger.Cancel, all separated by fixed spacers.
 */
package fleet.ai.frontend.view

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

import fleet.ai.frontend.api.internal.ChatSnippetAttachmentEntity
import fleet.compose.foundation.nonFocusable
import fleet.compose.theme.ai.AiThemeKeys
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.UiText
import fleet.compose.theme.theme
import fleet.frontend.icons.IconKeys
import fleet.frontend.ui.components.ActionGhostButton

import elnovia.ElnoviaContext
import elnovia.model.CommonTrigger
import elnovia.model.ThemeKey

internal class AiChatInputRenderCodeSnippetSimpleClosure1x1(
    private val entity: ChatSnippetAttachmentEntity,
) : @Composable (RowScope) -> Unit {
    @Composable override fun invoke(row: RowScope) {
        with(row) {
            Spacer(Modifier.width(2.dp))

            // When iconKey is null the icon is skipped but both 2 dp spacers stay, so the name
            // still starts 4 dp in.
            entity.iconKey?.let { Icon(ThemeKey(it), DpSize(16.dp, 16.dp)) }

            Spacer(Modifier.width(2.dp))

            UiText(entity.attachment.presentableName, color = theme[AiThemeKeys.aiButtonTextDefault])

            Spacer(Modifier.width(4.dp))

            // The RowScope is cast to ElnoviaContext to reach aiActionIconStyle, so a row scope
            // that is not also an ElnoviaContext throws ClassCastException.
            val style = (row as ElnoviaContext).aiActionIconStyle()
            ActionGhostButton(CommonTrigger.Cancel, style, IconKeys.close, "Remove Snippet", modifier = Modifier.nonFocusable())

            Spacer(Modifier.width(2.dp))
        }
    }
}
