/*
 * Builds a gallery page titled Links that is shown beside this file's own source text. It has two
 * examples: links inside a sentence, and links that open a menu. Each example shows the link both
 * enabled and disabled.
 */
package elnovia.ui.examples

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.MenuItem
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.gallery.gallery
import elnovia.scope
import elnovia.ui.text.DropdownLink
import elnovia.ui.text.Link

fun linksExamples() =
  gallery("Links", ElnoviaExamples.sourceCodeForFile("Links.kt")) {
    example("Link") {
      Row(verticalAlignment = Alignment.CenterVertically) {
        // Renders the column twice, side by side, first with openInNewTab false and then true, so
        // both link styles can be compared.
        listOf(false, true).forEach { external ->
          // keyed scope so each variant keeps its own state
          scope(external) {
            Column(modifier = Modifier.padding(4.dp), horizontalAlignment = Alignment.CenterHorizontally) {
              Row {
                UiText("Some text with a\u00A0")
                Link("link", openInNewTab = external, onClick = {})
                UiText("\u00A0included in it")
              }

              Spacer(Modifier.height(4.dp))

              Row {
                Spacer(Modifier.height(4.dp))
                UiText("Some text with a\u00A0")
                // Repeats the sentence above with the link disabled, so each column pairs an
                // enabled link with a disabled one.
                Link("link", openInNewTab = external, enabled = false, onClick = {})
                UiText("\u00A0included in it")
              }
            }
          }
        }
      }
    }

    example("Dropdown Link") {
      Row {
        // Both DropdownLinks get the same two text items; the second one only adds enabled =
        // false.
        DropdownLink("Link with menu", listOf(MenuItem.Text("Text"), MenuItem.Text("Text")))
        Spacer(modifier = Modifier.width(8.dp))
        DropdownLink("Link with menu", listOf(MenuItem.Text("Text"), MenuItem.Text("Text")), enabled = false)
      }
    }
  }
