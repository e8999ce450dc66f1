/*
 * Renders a gallery demo: a URL text field above an embedded browser area, with the browser area
 * 600 dp high. It also registers that demo in the UI gallery. The text field and the browser
 * closure share one state cell that holds the URL. Text typed into the field reaches the browser
 * part only through that cell, not by a direct call. registerJcefGalleryExample passes the plugin
 * scope on to the gallery closures.
 */
package fleet.plugins.jcef.frontend

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.gallery.gallery
import fleet.frontend.ui.internal.uiGallery
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext
import elnovia.state
import elnovia.ui.components.textInput
import elnovia.ui.withModifier

@Composable
fun ElnoviaContext.browserExample(pluginScope: PluginScope) {
  // The URL lives in Elnovia state, so each keystroke re-renders the field and is handed to the
  // browser closure.
  val urlState = state(JcefGalleryExampleBrowserExampleUrlStateClosure)

  Column {
    Row {
      textInput(
        value = read(urlState),
        modifier = Modifier.fillMaxWidth(),
        placeholder = {
          UiText(text = "Url to go: ")
        },
        onValueChange = { value -> urlState.update { value } },
      )
    }

    Spacer(Modifier.height(8.dp))

    // The browser closure gets the same URL cell that the text field writes to, and also the
    // plugin scope.
    withModifier(
      Modifier.size(width = Dp.Infinity, height = 600.dp),
      JcefGalleryExampleBrowserExampleClosure1x2(urlState, pluginScope)
    )
  }
}

fun ContributionScope.registerJcefGalleryExample(pluginScope: PluginScope) {
  uiGallery {
    gallery(
      "Browser (JCEF)",
      JcefGalleryExampleRegisterJcefGalleryExampleClosure1x1,
      JcefGalleryExampleRegisterJcefGalleryExampleClosure1x2(pluginScope)
    )
  }
}
