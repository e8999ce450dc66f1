/*
 * Renders one snippet attachment as an inline chip: spacing, an optional 16dp icon, the
 * attachment's name in the AI button text colour, and a close button that fires the Cancel
 * trigger. The caller invokes the closure with a row's scope, which must also be an ElnoviaContext
 * and a ReadScope, because both casts are needed.
 */
package fleet.ai.frontend.view

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import fleet.ai.frontend.api.internal.ChatSnippetAttachmentEntity
import fleet.compose.foundation.nonFocusable
import fleet.compose.theme.getTheme
import fleet.compose.theme.ai.AiThemeKeys
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.UiText
import fleet.frontend.icons.IconKeys
import fleet.frontend.ui.components.ActionGhostButton
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.model.CommonTrigger
import elnovia.model.ThemeKey

internal class AiChatInputRenderCodeSnippetSimpleClosure1x1(private val entity: ChatSnippetAttachmentEntity) :
    Function1<RowScope, Unit> {
    override fun invoke(rowScope: RowScope) {
        // The row scope doubles as the Elnovia rendering context
        val context = rowScope as ElnoviaContext
        context.Spacer(Modifier.width(2.dp))
        val iconKey = entity.iconKey
        // With no icon key, the two 2dp spacers sit together, so the name starts 4dp in.
        if (iconKey != null) context.Icon(ThemeKey(iconKey), DpSize(16.dp, 16.dp))
        context.Spacer(Modifier.width(2.dp))
        context.UiText(
          entity.attachment.presentableName,
          (getTheme(rowScope as ReadScope)[AiThemeKeys.aiButtonTextDefault] as Color),
        )
        context.Spacer(Modifier.width(4.dp))
        // Fires CommonTrigger.Cancel with the close icon and "Remove Snippet" text.
        context.ActionGhostButton(
          CommonTrigger.Cancel,
          aiActionIconStyle(context),
          IconKeys.close,
          "Remove Snippet",
          modifier = Modifier.nonFocusable()
        )
        context.Spacer(Modifier.width(2.dp))
    }
}
