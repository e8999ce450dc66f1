/*
 * Renders editor notification popups with Compose. The I/O-problems composable wraps a vertically
 * centered row in a padded popup surface that has a medium shadow and mouseBlocker applied, and it
 * fills that row from a separate closure object. The contribution function registers a renderer
 * that draws each SimpleEditorNotificationEntity as an optional icon followed by its message. Both
 * popups use the same popup background key and shadow size.
 */
package fleet.frontend.ui.editor

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentFileEntity
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.popupModifier
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.compose.theme.ui.ShadowSize
import fleet.frontend.editorPopupRenderer
import fleet.frontend.editor.components.SimpleEditorNotificationEntity
import fleet.frontend.smartMode.OpenProjectRequestEntity
import fleet.kernel.plugins.ContributionScope

import elnovia.ElnoviaContext
import elnovia.ui.components.mouseBlocker

@Composable
fun ElnoviaContext.editorIOProblemsNotification(
  document: DocumentEntity,
  documentFile: DocumentFileEntity,
  openProjectRequestEntity: OpenProjectRequestEntity?,
) {
  // The top padding comes before the popup modifier, so it offsets the whole surface from what
  // sits above it rather than adding space inside the popup.
  Row(modifier = Modifier
        .padding(top = 4.dp)
        .then(popupModifier(fillKey = ThemeKeys.popupBackground,
                                         shadow = with(ShadowSize) { medium }).mouseBlocker())
  ) {
    // The closure object gets the file, the document and the project request, and the request may
    // be null.
    Row(verticalAlignment = Alignment.CenterVertically,
        content = EditorNotificationViewEditorIOProblemsNotificationClosure2x1(documentFile, document, openProjectRequestEntity))
  }
}

@Composable
internal fun RowScope.EditorNotificationWithIconButton(
  content: @Composable ElnoviaContext.() -> Unit,
) {
  // If the receiving RowScope is not itself an ElnoviaContext, the content runs against
  // ElnoviaContext.Root, so the lambda always has a context to use.
  Row(modifier = Modifier.padding(start = 12.dp, top = 4.dp, end = 8.dp, bottom = 4.dp),
      verticalAlignment = Alignment.CenterVertically,
  ) { content((this as? ElnoviaContext) ?: ElnoviaContext.Root) }
}

fun ContributionScope.editorNotificationsPopupView() {
  // Binds the renderer to SimpleEditorNotificationEntity, and each notification of that kind is
  // drawn by simpleEditorNotificationView.
  editorPopupRenderer(SimpleEditorNotificationEntity, EditorNotificationViewEditorNotificationsPopupViewClosure { notification ->
    simpleEditorNotificationView(notification)
  })
}

@Composable
private fun ElnoviaContext.simpleEditorNotificationView(notification: SimpleEditorNotificationEntity) {
  val icon = notification.icon

  // The padding modifier sits after widthIn, so the 400 dp cap includes the 12 dp inner padding on
  // each side, which leaves at most 376 dp for the icon and the text.
  Row(modifier = popupModifier(fillKey = ThemeKeys.popupBackground,
                               shadow = with(ShadowSize) { medium }).widthIn(max = 400.dp).padding(12.dp),
      horizontalArrangement = Arrangement.spacedBy(4.dp),
      verticalAlignment = Alignment.CenterVertically) {
    // A notification without an icon shows only its message.
    if (icon != null) {
      Icon(iconKey = icon)
    }
    // The multiline style lets a long message wrap within the width cap.
    UiText(notification.message, paragraphStyle = ElnoviaParagraphStyle.multiline)
  }
}
