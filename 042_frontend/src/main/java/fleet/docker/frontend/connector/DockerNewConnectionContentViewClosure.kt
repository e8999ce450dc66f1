/*
 * Draws the intro content of a new-connection view inside a column. It shows a paragraph, a "Learn
 * more" link and a large primary button. The button's click handler is a separate object rather
 * than an inline lambda.
 */
package fleet.docker.frontend.connector

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.Button
import fleet.compose.theme.components.ButtonStyle
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.largePrimaryButtonStyle
import fleet.compose.theme.text.ElnoviaParagraphStyle

import elnovia.ui.text.WebLink

internal object DockerNewConnectionContentViewClosure : @Composable (ColumnScope) -> Unit {
  /**
   * The ColumnScope becomes the receiver, and the children are emitted in order, so they stack
   * from top to bottom.
   */
  @Composable override fun invoke(column: ColumnScope): Unit = with(column) {
    UiText("You can browse a Docker server, manage images, and work with containers directly from Fleet.", style = ElnoviaParagraphStyle.multiline)
    // The spacers give 4 dp between the text and the link and 16 dp between the link and the
    // button.
    Spacer(Modifier.height(4.dp))
    WebLink("https://www.jetbrains.com/help/fleet/docker.html", "Learn more")
    Spacer(Modifier.height(16.dp))
    val style: ButtonStyle = largePrimaryButtonStyle()
    Button("Browse Images & Containers", style = style, onClick = DockerNewConnectionContentViewClosure1x1)
  }
}
