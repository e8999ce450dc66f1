/*
 * Renders one image file entity's content state as a composable. A failure shows an error view, a
 * success passes the loaded value to showImageInCenter, and a null content shows progress.
 * Progress is determinate only when both byte counts are known.
 */
package fleet.imageviewer.frontend

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.api.RpcResult
import fleet.common.document.FileSize
import fleet.compose.theme.components.Delayed
import fleet.compose.theme.components.DeterminateProgress
import fleet.compose.theme.components.IndeterminateProgress
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.compose.theme.theme
import fleet.frontend.icons.IconKeys
import fleet.frontend.ui.navigation.errorViewView
import fleet.frontend.util.fileError
import elnovia.ElnoviaContext

internal class ImageEditorViewImageViewClosure1x1(private val image: ImageFileEntity) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    with(context) {
      // A null content is treated as still loading.
      when (val content = image.content) {
        is RpcResult.Failure -> {
          // The message puts the error text on one line and the path segments, joined with the
          // default ", " separator, on the next.
          errorViewView(iconKey = IconKeys.EmptyState.error, errorMessage = "${content.error.fileError()}\n${image.fileEntity.fileAddress.path.joinToString()}")
        }
        is RpcResult.Success -> {
          showImageInCenter(content.value, image)
        }
        null -> {
          Delayed {
            Box(
              modifier = Modifier.width(320.dp),
              alignment = BiasAlignment(0f, -0.2f),
            ) {
              val loadedBytes = image.loadedBytes
              val totalBytes = image.totalBytes
              // If either count is missing, an indeterminate bar is shown instead.
              if (loadedBytes != null && totalBytes != null) {
                Column {
                  // Converting to float first avoids integer division. For example, 512 of 2048
                  // bytes gives 0.25 × 100 = 25 percent.
                  DeterminateProgress(completedPercent = (loadedBytes.toFloat() / totalBytes) * 100, height = 4.dp)
                  Spacer(Modifier.height(8.dp))
                  // The caption shows both counts as FileSize values, loaded before total.
                  UiText("${FileSize(loadedBytes.toLong())} of ${FileSize(totalBytes.toLong())}",
                         color = theme[ThemeKeys.textDimmed],
                         paragraphStyle = ElnoviaParagraphStyle.centered)
                }
              }
              else {
                IndeterminateProgress(height = 4.dp)
              }
            }
          }
        }
      }
    }
  }
}
