/*
 * Shows a host's connection failure as a danger banner with the failure title, optional Reconnect
 * and Edit actions, and a popup that holds the failure description in a read-only scrollable
 * editor. All data comes from HostViewModel, and each composable here wraps its content in
 * boundary. The Reconnect button is shown whenever the view model can be connected, but it is
 * enabled only when the host itself can be. The popup body appears only when the view model
 * reports a description.
 */
package fleet.supervisor.impl.welcomescreen.host.hostworkspaces

import andel.editor.simpleEditor
import andel.text.Text
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.Banner
import fleet.compose.theme.components.BannerStyle
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.PrimaryButton
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.frontend.LocalPluginScope
import fleet.frontend.icons.IconKeys
import fleet.supervisor.api.components.canBeConnected
import fleet.supervisor.impl.welcomescreen.host.HostViewModel
import elnovia.ElnoviaContext
import elnovia.state
import elnovia.ui.components.editor.simpleEditorView
import elnovia.ui.components.scroll
import elnovia.ui.core.boundary

@Composable
internal fun ElnoviaContext.HostWorkspacesFailure(viewModel: HostViewModel, modifier: Modifier = Modifier) {
  boundary {
    val failure = viewModel.failure

    // A null failure still renders the banner, with an empty title.
    Banner(
      title = failure?.title ?: "",
      style = BannerStyle.DANGEROUS,
      icon = IconKeys.warningWhite,
      modifier = modifier,
      actions = {
        if (viewModel.canBeConnected) HostReconnectButton(viewModel)
        if (viewModel.canBeEdited) HostEditButton(viewModel)
      },
      popupContent = {
      if (viewModel.hasFailureDescription) {
        FailureDescription(viewModel)
      }
    })
  }
}

@Composable
private fun ElnoviaContext.HostEditButton(viewModel: HostViewModel, modifier: Modifier = Modifier) {
  boundary {
    Button(onClick = { viewModel.navigateToEditConnection() }, title = "Edit", modifier = modifier)
  }
}

@Composable
private fun ElnoviaContext.HostReconnectButton(viewModel: HostViewModel, modifier: Modifier = Modifier) {
  boundary {
    // The plugin scope is read during composition and captured, so connect receives it when the
    // click happens later.
    val pluginScope = LocalPluginScope.current
    val canBeConnected = viewModel.host.canBeConnected
    PrimaryButton(
      onClick = { viewModel.connect(pluginScope) },
      title = "Reconnect",
      modifier = modifier,
      isEnabled = canBeConnected
    )
  }
}

@Composable
private fun ElnoviaContext.FailureDescription(viewModel: HostViewModel, modifier: Modifier = Modifier) {
  boundary {
    val background = theme[ThemeKeys.bannerSecondaryBackgroundError]
    // Height is capped at 240dp, so a long description scrolls inside the popup instead of growing
    // it.
    scroll(
      modifier = modifier
        .fillMaxWidth()
        .heightIn(max = 240.dp)
        .background(background, RoundedCornerShape(4.dp))
        .padding(8.dp)
    ) {
      // The editor state is recreated whenever the failure description changes
      val editor = state(viewModel.failure?.description) {
        // A null description falls back to empty text, and editable = false lets the user read and
        // scroll the text but not change it.
        val description = viewModel.failure?.description ?: ""
        simpleEditor(Text.fromString(description), editable = false)
      }
      simpleEditorView(editor)
    }
  }
}
