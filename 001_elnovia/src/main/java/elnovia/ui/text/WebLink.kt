package elnovia.ui.text

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext
import elnovia.windowManagement.extensions.openUrl
import elnovia.windowManagement.extensions.windowManager

/** A link showing [text] that opens [url] in the browser. */
@Composable
fun ElnoviaContext.WebLink(url: String, text: String = url, modifier: Modifier = Modifier, enabled: Boolean = true) {
  Link(text, modifier = modifier, enabled = enabled) { windowManager().openUrl(url) }
}
