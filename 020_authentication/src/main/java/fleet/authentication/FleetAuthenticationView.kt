/*
 * Builds the account widget for the toolbar and the profile popup that opens from it. Both entry
 * points read the JBA authentication status and pass a user only when that status is
 * Authenticated, and pass null otherwise. The popup shows a header, then a separator, then a menu.
 * The header is the signed-in user's details or sign-in advice. The menu holds the settings-style
 * entries, any extension entries and an optional workspace entry. A Log Out entry is added only
 * when there is a user. The popup's width follows the main toolbar style.
 */
package fleet.authentication

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

import fleet.common.fs.SharedProjectRootEntity
import fleet.compose.foundation.focusData
import fleet.compose.theme.components.BasicMenu
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.MenuItem
import fleet.compose.theme.components.horizontalSeparator
import fleet.compose.theme.getDefaultPopupModifier
import fleet.compose.theme.layout.AnchorColumn
import fleet.frontend.icons.IconKeys
import fleet.frontend.LocalPluginScope
import fleet.frontend.ui.layout.window.LocalWindowEntity
import fleet.frontend.ui.layout.window.mainPopupWidth
import fleet.util.letIf

import java.nio.file.Path

import kotlinx.coroutines.launch

import elnovia.memo
import elnovia.state
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.FleetActionIds
import elnovia.model.performAction
import elnovia.ui.components.IslandsLayoutLocals
import elnovia.ui.components.MainToolbar
import elnovia.ui.components.triggerToShortcut
import elnovia.ui.core.boundary
import elnovia.ui.withModifier

@Composable
fun ElnoviaContext.authenticationWidget(showProfilePopupState: StateCell<Boolean>) {
  // The safe cast turns every status other than Authenticated into a null user, so the boundary
  // gets null while signed out or pending.
  val user = (jbaAuthenticationStatus() as? JbaAuthenticationStatus.Authenticated)?.user
  boundary(FleetAuthenticationViewAuthenticationWidgetClosure(showProfilePopupState, user))
}

@Composable
fun ElnoviaContext.authenticationPopup() {
  // This entry point creates its own popup visibility cell, whereas authenticationWidget receives
  // one from its caller.
  val showProfilePopupState = state(FleetAuthenticationViewAuthenticationPopupShowProfilePopupStateClosure)
  val user = (jbaAuthenticationStatus() as? JbaAuthenticationStatus.Authenticated)?.user
  profilePopup(user, showProfilePopupState)
}

@Composable
internal fun ElnoviaContext.authenticationButton(user: JbaUser?) {
  Box(contentAlignment = Alignment.Center, content = FleetAuthenticationViewAuthenticationButtonClosure)
}

@Composable
internal fun ElnoviaContext.profilePopup(user: JbaUser?, popupState: StateCell<Boolean>) {
  val pluginScope = LocalPluginScope.current
  val windowEntity = LocalWindowEntity.current

  // The memoized list always puts the shared entries first and a separator after them, even with
  // no user. A signed-out menu therefore ends with that separator.
  val items = memo @Composable {
    val menuItems = mutableListOf<MenuItem>()
    menuItems.addAll(settingsKeymapThemeMenuItems())
    menuItems.add(MenuItem.Separator)
    // The Log Out action captures the pluginScope, windowEntity and user read during this
    // composition.
    if (user != null)  {
      menuItems.add(
        MenuItem.Action(
          "Log Out",
          icon = IconKeys.exit,
          isDangerous = true,
          action = FleetAuthenticationViewProfilePopupItemsClosure1x1(pluginScope, windowEntity, user)
        )
      )
    }
    menuItems
  }

  AnchorColumn(modifier = getDefaultPopupModifier().focusData(FleetAuthenticationViewProfilePopupClosure)
    .then(Modifier.padding(vertical = 4.dp))
    .let {
      // With the old toolbar style, the popup sizes to its widest child's intrinsic width. Every
      // other style uses the fixed mainPopupWidth.
      if (IslandsLayoutLocals.LocalMainToolbarStyle.current == MainToolbar.Old) {
        it.width(IntrinsicSize.Max)
      }
      else it.width(mainPopupWidth)
    }, verticalArrangement = Arrangement.spacedBy(4.dp)) {
    // Both header branches share this padding and width anchor. The user column is fixed at 300dp.
    // The advice gets min 300dp here and max 300dp inside signInAdvice, so it also settles at
    // 300dp.
    val lineModifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp).widthAnchor()
    if (user != null) {
      Column(lineModifier.width(300.dp), verticalArrangement = Arrangement.spacedBy(8.dp),
             propagateMinConstraints = true, content = FleetAuthenticationViewProfilePopupClosure3x1(user))
    }
    else signInAdvice(lineModifier.widthIn(min = 300.dp), popupState = popupState)

    horizontalSeparator(Modifier.fillMaxWidth())
    // The menu fills the popup width but stays between 140dp and 400dp.
    BasicMenu(items, modifier = Modifier.widthIn(min = 140.dp, max = 400.dp).fillMaxWidth())
  }
}

@Composable
private fun ElnoviaContext.settingsKeymapThemeMenuItems(): List<MenuItem> {
  // The workspace entry depends only on whether any shared project root exists when this runs.
  val haveProject = SharedProjectRootEntity.all().isNotEmpty()
  val pluginScope = LocalPluginScope.current

  // The order is fixed: four built-in entries, then one entry per extension entity in the order
  // all() returns, then the optional workspace entry. For example, two extensions and an open
  // project give seven items.
  return listOf(
    MenuItem.Action(
      "Settings",
      icon = IconKeys.settings,
      shortcut = triggerToShortcut(FleetActionIds.OpenSettings.id),
      action = FleetAuthenticationViewSettingsKeymapThemeMenuItemsClosure,
    ),
    MenuItem.Action(
      "Keymap",
      icon = IconKeys.keyboard,
      shortcut = triggerToShortcut(FleetActionIds.ShowGotoKeymapPanel.id),
      action = FleetAuthenticationViewSettingsKeymapThemeMenuItemsClosure2,
    ),
    MenuItem.Action(
      "Theme",
      icon = IconKeys.theme,
      shortcut = triggerToShortcut(FleetActionIds.ShowGotoThemePanel.id),
      action = FleetAuthenticationViewSettingsKeymapThemeMenuItemsClosure3,
    ),
    MenuItem.Action(
      "Plugins",
      icon = IconKeys.plugin,
      shortcut = triggerToShortcut(FleetActionIds.Plugins.id),
      action = FleetAuthenticationViewSettingsKeymapThemeMenuItemsClosure4,
    )
  ) + AuthenticationWidgetItemExtensionEntity.all().map { extension ->
    MenuItem.Action(extension.name, icon = extension.icon,
                    shortcut = triggerToShortcut(extension.trigger), isReadOnly = true) {
      // An extension entry fires the same trigger that its shortcut label was built from.
      it.performAction(extension.trigger)
    }
  }.letIf(haveProject) { items ->
    items + MenuItem.Action("Configure Workspace…", icon = null, isReadOnly = true) {
      // The workspace entry launches a coroutine in the plugin scope instead of doing its work
      // inside the click callback.
      pluginScope.launch(block = FleetAuthenticationViewSettingsKeymapThemeMenuItemsClosure6x1x1(it))
    }
  }
}

@Composable
internal fun ElnoviaContext.userInformation(name: String, email: String, avatarPath: Path?) {
  Row {
    // The avatarPath parameter is not read here; a fixed 40dp user icon and a 12dp gap precede the
    // name and email column.
    Icon(key = IconKeys.user, size = DpSize(40.dp, 40.dp))
    Spacer(Modifier.Companion.width(12.dp))

    Column(content = FleetAuthenticationViewUserInformationClosure1x1(name, email))
  }
}

@Composable
private fun ElnoviaContext.signInAdvice(
  modifier: Modifier = Modifier,
  popupState: StateCell<Boolean>,
) {
  // Whatever width the caller passes is further capped at 300dp.
  withModifier(modifier.widthIn(max = 300.dp)) {
    Column(content = FleetAuthenticationViewSignInAdviceClosure1x1(popupState))
  }
}
