/*
 * Renders the preview pane beside the goto panel's list, choosing padding, clipping, focus shape,
 * theme and background from the current panel style. Everything sits inside a
 * confirmation-protected focusable labelled "Editor". When the preview entity exists, a content
 * closure receives the background modifier, the entity and a shared focus requester under a
 * provided theme; otherwise a dimmed placeholder is shown.
 */
package fleet.frontend.ui.gotoPanel

import androidx.compose.runtime.Composable

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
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
import elnovia.model.Theme

internal object ListWithPreviewInnerListWithPreviewClosure10 : @Composable (ElnoviaContext, Any?, ViewEntity<*>?) -> Unit {
  @Composable override fun invoke(scope: ElnoviaContext, item: Any?, preview: ViewEntity<*>?) {
    // Old applies no padding or clipping; New insets the pane by 8dp at start, end and bottom and
    // clips it to 4dp corners.
    val previewModifier: Modifier = when (IslandsLayoutKeys.gotoPanelStyleKey.current) {
      GotoPanelStyle.Old -> Modifier
      GotoPanelStyle.New -> Modifier
        .padding(start = 8.dp, end = 8.dp, bottom = 8.dp)
        .clip(RoundedCornerShape(4.dp))
    }

    scope.Box(modifier = previewModifier) {
      val protectedShape = when (IslandsLayoutKeys.gotoPanelStyleKey.current) {
        // The four arguments are topStart, topEnd, bottomEnd and bottomStart, so only the
        // top-start and bottom-end corners are rounded by 8dp.
        GotoPanelStyle.Old -> RoundedCornerShape(8.dp, 0.dp, 8.dp, 0.dp)
        GotoPanelStyle.New -> RoundedCornerShape(4.dp)
      }
      confirmationProtectedFocusable("Editor", protectedShape) {
        // The entity must be non-null and still present in the database; any other case falls
        // through to the placeholder.
        if (preview != null && preview.exists()) {
          // The old panel style renders the preview with a memoized patched theme
          val patchedTheme: Theme = when (IslandsLayoutKeys.gotoPanelStyleKey.current) {
            GotoPanelStyle.Old -> memo(ListWithPreviewInnerListWithPreviewPatchedThemeClosure10x1x1x1)
            // New keeps the ambient theme unchanged.
            GotoPanelStyle.New -> theme
          }
          // remember keeps one FocusRequester across recompositions, so the modifier and the
          // content closure target the same instance.
          val previewFocusRequester = remember { FocusRequester() }
          val previewRendererModifier = Modifier
            .focusRequester(previewFocusRequester)
            .fillMaxWidth()
            .background(
              when (IslandsLayoutKeys.gotoPanelStyleKey.current) {
                // The background comes from the outer theme, because it is resolved before the
                // provider below swaps LocalTheme.
                GotoPanelStyle.Old -> theme[ThemeKeys.PopupEditorBackground]
                GotoPanelStyle.New -> theme[ThemeKeys.EditorBackground]
              }
            )
          // Content reading LocalTheme sees patchedTheme, not the outer theme.
          CompositionLocalProvider(
            LocalTheme provides patchedTheme,
            content = ListWithPreviewInnerListWithPreviewClosure10x1x1x1(previewRendererModifier, preview, previewFocusRequester),
          )
        }
        else {
          Box(contentAlignment = Alignment.Center) {
            UiText("No preview available", color = theme[ThemeKeys.TextDimmed])
          }
        }
      }
    }
  }
}
