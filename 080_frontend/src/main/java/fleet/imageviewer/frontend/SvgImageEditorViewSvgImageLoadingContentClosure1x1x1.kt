/*
 * A singleton composable function object that draws a spinner inside whatever box scope it is
 * given.
 */
package fleet.imageviewer.frontend

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.BoxScope
import fleet.compose.theme.components.Spinner

internal object SvgImageEditorViewSvgImageLoadingContentClosure1x1x1 : @Composable (BoxScope) -> Unit {
  @Composable override fun invoke(boxScope: BoxScope) {
    // Spinner is called with the BoxScope as its receiver, so it is called on the scope passed in.
    boxScope.Spinner()
  }
}
