/*
 * Renders the preview pane of a list-with-preview goto panel, styled by the current goto panel
 * style (Old or New). The pane is wrapped in a confirmation-protected focusable area labelled
 * "Editor". When a preview entity is present it is drawn by a content closure under an optionally
 * patched theme, with a focus requester and a background and border modifier. Otherwise a dimmed
 * "No preview available" text is shown.
 */
package fleet.frontend.ui.gotoPanel

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.exists
import fleet.compose.theme.LocalTheme
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.frontend.GotoPanelStyle
import fleet.frontend.IslandsLayoutKeys
import fleet.frontend.navigation.ViewEntity
import fleet.frontend.ui.components.confirmationProtectedFocusable
import elnovia.ElnoviaContext
import elnovia.memo

internal object ListWithPreviewInnerListWithPreviewClosure10 : @Composable ElnoviaContext.(Any?, ViewEntity<*>?) -> Unit {

  @Composable
  override fun ElnoviaContext.invoke(item: Any?, preview: ViewEntity<*>?) {
    // Old style leaves the outer box unmodified. New style insets it by 8dp on the start, end and
    // bottom and clips it to rounded corners.
    val previewModifier = when (IslandsLayoutKeys.gotoPanelStyleKey.current) {
      GotoPanelStyle.Old -> Modifier
      GotoPanelStyle.New -> Modifier
        .padding(start = 8.dp, end = 8.dp, bottom = 8.dp)
        .clip(RoundedCornerShape(if (IslandsLayoutKeys.gotoPanelStyleKey.current == GotoPanelStyle.New) 8.dp else 4.dp))
    }
    Box(modifier = previewModifier) {
      // The same shape is given to the protected focusable and to the preview border, so both
      // outlines match. In Old style only the top-start and bottom-end corners are rounded.
      val protectedShape = when (IslandsLayoutKeys.gotoPanelStyleKey.current) {
        GotoPanelStyle.Old -> RoundedCornerShape(topStart = 8.dp, topEnd = 0.dp, bottomEnd = 8.dp, bottomStart = 0.dp)
        GotoPanelStyle.New -> RoundedCornerShape(8.dp)
      }
      confirmationProtectedFocusable("Editor", protectedShape) {
        // The preview is drawn only if the reference is non-null and its entity still exists.
        // Otherwise the placeholder text is shown instead.
        if (preview != null && preview.exists()) {
          val patchedTheme = when (IslandsLayoutKeys.gotoPanelStyleKey.current) {
            // Old style memoizes a patched theme from its closure, while New keeps the ambient
            // theme unchanged.
            GotoPanelStyle.Old -> memo(ListWithPreviewInnerListWithPreviewPatchedThemeClosure10x1x1x1)
            GotoPanelStyle.New -> theme
          }
          // Remembering the requester keeps one focus target across recompositions. It goes both
          // into the modifier and into the content closure.
          val previewFocusRequester = remember { FocusRequester() }

          val previewRendererModifier = Modifier.focusRequester(previewFocusRequester).fillMaxWidth()
            .background(when (IslandsLayoutKeys.gotoPanelStyleKey.current) {
              GotoPanelStyle.Old -> theme[ThemeKeys.popupEditorBackground]
              GotoPanelStyle.New -> theme[ThemeKeys.editorBackground]
            })
            .border(1.dp, theme[ThemeKeys.popupEditorBorder], protectedShape)
          if (IslandsLayoutKeys.gotoPanelStyleKey.current == GotoPanelStyle.New) {
            previewRendererModifier.border(1.dp, theme[ThemeKeys.popupEditorBorder], protectedShape)
          }
          // The patched theme is provided only to the preview content, not to the surrounding
          // panel.
          CompositionLocalProvider(
            LocalTheme provides patchedTheme,
            content = ListWithPreviewInnerListWithPreviewClosure10x1x1x1(previewRendererModifier, preview, previewFocusRequester),
          )
        }
        else {
          Box(contentAlignment = Alignment.Center) {
            UiText("No preview available", theme[ThemeKeys.textDimmed])
          }
        }
      }
    }
  }
}
