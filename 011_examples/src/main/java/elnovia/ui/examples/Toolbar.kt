package elnovia.ui.examples

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.FloatingToolbar
import fleet.compose.theme.components.ToolbarActionButton
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.gallery.Gallery
import fleet.compose.theme.components.gallery.gallery
import elnovia.model.CommonTrigger
import elnovia.model.ThemeKey

/**
 * Gallery titled "Toolbar": a floating toolbar of action buttons. Each button's tooltip shows the
 * shortcut of the trigger it performs on click; the last one is disabled.
 */
fun toolbarExamples(): Gallery = gallery("Toolbar", ElnoviaExamples.sourceCodeForFile("Toolbar.kt")) {
  example("Floating Toolbar") {
    Column {
      FloatingToolbar {
        ToolbarActionButton("Copy", CommonTrigger.Copy, ThemeKey("icons.copy"), enabled = true)
        ToolbarActionButton("Paste", CommonTrigger.Paste, ThemeKey("icons.paste"), enabled = true)
        ToolbarActionButton("Find", CommonTrigger.Find, ThemeKey("icons.search"), enabled = true)
        ToolbarActionButton("Undo", CommonTrigger.Undo, ThemeKey("icons.undo"), enabled = false)
      }
      Spacer(Modifier.height(8.dp))
      UiText("Hover a button to see its tooltip with the shortcut")
    }
  }
}
