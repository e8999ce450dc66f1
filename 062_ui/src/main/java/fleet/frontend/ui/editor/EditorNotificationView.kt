/*
 * Composables that draw editor notifications as popup-styled rows: a strip reporting I/O problems
 * for a document file, a padded row wrapper for notification content, and a simple
 * icon-plus-message popup. The I/O strip hands its inner content to a separate closure object,
 * which gets the file, the document and an optional open-project request. The contribution
 * function registers a popup renderer for SimpleEditorNotificationEntity, so those entities are
 * drawn through the editor popup mechanism.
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
import fleet.frontend.editor.components.SimpleEditorNotificationEntity
import fleet.frontend.editorPopupRenderer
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
  // Padding comes before the popup modifier, so the 4 dp top gap sits outside the background and
  // shadow; the mouse blocker is chained after the styling.
  Row(
    Modifier.padding(top = 4.dp)
      .then(popupModifier(key = ThemeKeys.popupBackground, shadow = with(ShadowSize) { Medium }).mouseBlocker()),
  ) {
    // Children are centred vertically; the content lambda is a closure object built from the file,
    // document and a request that may be null.
    Row(
      verticalAlignment = Alignment.CenterVertically,
      content = EditorNotificationViewEditorIOProblemsNotificationClosure2x1(documentFile, document, openProjectRequestEntity),
    )
  }
}

@Composable
internal fun ElnoviaContext.EditorNotificationWithIconButton(content: @Composable ElnoviaContext.() -> Unit) {
  // The padding is uneven: 12 dp at the start, 8 dp at the end and 4 dp above and below.
  Row(
    modifier = Modifier.padding(start = 12.dp, top = 4.dp, end = 8.dp, bottom = 4.dp),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    content()
  }
}

fun ContributionScope.editorNotificationsPopupView() {
  // Pairs the entity type with the rendering closure for the editor popup renderer.
  editorPopupRenderer(SimpleEditorNotificationEntity, EditorNotificationViewEditorNotificationsPopupViewClosure)
}

@Composable
internal fun ElnoviaContext.simpleEditorNotificationView(notification: SimpleEditorNotificationEntity) {
  val icon = notification.icon
  // Order matters: the background comes first, then the 400 dp width cap, then the 12 dp inner
  // padding, so the padding counts toward the cap.
  Row(
    popupModifier(key = ThemeKeys.popupBackground, shadow = with(ShadowSize) { Medium })
      .widthIn(max = 400.dp)
      .padding(12.dp),
    horizontalArrangement = Arrangement.spacedBy(4.dp),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    // With no icon only the text is drawn, and spacedBy adds no gap for a single child.
    icon?.let { Icon(key = it) }
    UiText(
      notification.message,
      paragraphStyle = ElnoviaParagraphStyle.Multiline,
    )
  }
}
