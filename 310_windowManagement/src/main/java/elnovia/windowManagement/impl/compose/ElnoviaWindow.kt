package elnovia.windowManagement.impl.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.application
import fleet.compose.theme.LocalTheme
import fleet.compose.theme.keys.ThemeKeys
import elnovia.ElnoviaContext
import elnovia.model.Theme
import elnovia.ui.core.window
import elnovia.windowManagement.api.Size

/**
 * Opens a desktop window (Compose on Skiko, as the program's [window]: the window and its focus root provided to what is
 * inside) that draws what content composes, in the given theme, and returns when the window is closed.
 */
fun openElnoviaWindow(
  title: String,
  theme: Theme = Theme.Empty,
  size: DpSize = DpSize(1280.dp, 800.dp),
  content: @Composable ElnoviaContext.() -> Unit,
) {
  application {
    ElnoviaContext.Root.window(Size(size.width.value, size.height.value), title = title, onCloseRequest = ::exitApplication) {
      ElnoviaRoot(theme, content)
    }
  }
}

/** Provides the theme and the root context to content, over the theme's editor background. */
@Composable
fun ElnoviaRoot(theme: Theme, content: @Composable ElnoviaContext.() -> Unit) {
  CompositionLocalProvider(LocalTheme provides theme) {
    Box(Modifier.fillMaxSize().background(theme[ThemeKeys.editorBackground])) {
      ElnoviaContext.Root.content()
    }
  }
}
