/*
 * Adds a collaboration extension to the window header bar and defines the composables it relies
 * on. The users widget lists the other workspace users who are connected, plus the host, with a
 * follow tooltip for each. If no such users exist, it shows a dimmed "No one joined" pill instead.
 * The collaboration popup builds a menu for copying the workspace link and opening the connect
 * dialog. Once the workspace is published, the popup also offers ending or leaving the session.
 * Per-user menu items and a round header icon with initials support the user entries.
 */
package fleet.plugins.collaboration.frontend

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import fleet.common.maybeWorkspacePublishingData
import fleet.common.user.UserEntity
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.outline
import fleet.compose.theme.theme
import fleet.compose.theme.components.Menu
import fleet.compose.theme.components.MenuItem
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.withTooltip
import fleet.compose.theme.components.modifiers.tooltip
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.layout.outset
import fleet.frontend.LocalPluginScope
import fleet.frontend.following.followedUser
import fleet.frontend.ui.components.ActionMenuItem
import fleet.frontend.ui.icons.shortName
import fleet.frontend.ui.icons.userColor
import fleet.frontend.ui.layout.window.WindowHeaderBarExtensionEntity
import fleet.frontend.ui.layout.window.WindowHeaderBarKeys
import fleet.frontend.ui.workspaces.CollaborationActionId
import fleet.frontend.user.currentUser
import fleet.frontend.user.currentUserIsHost
import fleet.frontend.user.currentUserOrNull
import fleet.frontend.user.isHost
import fleet.kernel.saga
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.util.capitalizeWithCurrentLocale

import elnovia.ElnoviaContext
import elnovia.scope
import elnovia.model.CommonTrigger
import elnovia.ui.components.mouseBlocker
import elnovia.ui.core.boundary

fun ContributionScope.registerCollaborationWidget() {
  new(WindowHeaderBarExtensionEntity) {
    // The entity is keyed by collaborationWidget, and barAttr holds the closure that renders the
    // bar content.
    it[WindowHeaderBarExtensionEntity.keyAttr] = WindowHeaderBarKeys.collaborationWidget
    it[WindowHeaderBarExtensionEntity.barAttr] = CollabWidgetSamFleetFrontendUiLayoutWindowWindowHeaderBarClosure0(CollabWidgetRegisterCollaborationWidgetClosure1x1)
  }
}

@Composable
internal fun ElnoviaContext.collaborationWidget() {
  boundary(CollabWidgetCollaborationWidgetClosure)
}

@Composable
internal fun ElnoviaContext.workspaceUsersWidget() {
  val currentUser = currentUserOrNull()

  // Exclude disconnected users
  val users = UserEntity.all().filter { it != currentUser && (it.active || it.isHost()) }

  val pluginScope = LocalPluginScope.current
  // The row uses mouseBlocker, and its children are spaced 4dp apart and centered vertically.
  Row(Modifier.mouseBlocker(), Arrangement.spacedBy(4.dp), Alignment.CenterVertically) {
    if (users.isNotEmpty()) {
      for ((index, user) in users.withIndex()) {
        // Keyed by user so each user keeps its own state
        scope(user) {
          // The tooltip text depends on this comparison. For example, a followed user named alice
          // gets "alice. Click to unfollow", and any other user gets "Click to follow".
          val isFollowedUser = followedUser() == user
          withTooltip(
            "${user.username}. Click to ${followActionCaption(isFollowedUser)}",
            content = CollabWidgetWorkspaceUsersWidgetClosure1x1x1(user, isFollowedUser, pluginScope, currentUser)
          )
        }
      }
    }
    else {
      val textStyle = TextStyleKeys.small
      val color = theme[ThemeKeys.textDimmed]
      // A small, dimmed, circle-bordered label with its own tooltip is shown when the filtered
      // list is empty.
      UiText(
        "No one joined",
        color,
        textStyle,
        modifier = Modifier.border(Thickness.regular, theme[ThemeKeys.textDimmed], CircleShape).clip(CircleShape).padding(horizontal = 6.dp, vertical = 2.dp).tooltip(
          "No one connected to workspace")
      )
    }
  }
}

@Composable
internal fun ElnoviaContext.collaborationPopup(actionContextCollector: ActionContextCollector) {
  // Items keep insertion order: a title, then copy link, then connect dialog. Each !! throws if
  // ActionMenuItem returns null for that action.
  val items = buildList<MenuItem> {
    add(MenuItem.Text("Collaboration"))
    add(ActionMenuItem(CollaborationActionId.CopyWorkspaceLink.id, actionContextCollector)!!)
    add(ActionMenuItem(CommonTrigger.ShowConnectDialog, actionContextCollector)!!)
    val workspacePublishingData = maybeWorkspacePublishingData()
    // The session item appears only when publishing data exists and its published value is
    // non-null. The host gets EndSession, everyone else gets LeaveSession, and either one is drawn
    // on the error background.
    if (workspacePublishingData != null && workspacePublishingData.published != null) {
      add(MenuItem.Separator)
      add(ActionMenuItem(if (currentUserIsHost()) CollaborationActionId.EndSession.id else CollaborationActionId.LeaveSession.id, actionContextCollector)!!.copy(
        backgroundColor = ThemeKeys.backgroundError
      ))
    }
  }
  Menu(modifier = Modifier.padding(top = 4.dp), items = items)
}

internal fun userMenuItems(user: UserEntity, isFollowedUser: Boolean, pluginScope: PluginScope): List<MenuItem> {
  // listOfNotNull removes the trailing null, so the result holds exactly two actions. The follow
  // action calls currentUser() at click time, not when the list is built.
  return listOfNotNull(
    MenuItem.Action(text = followActionCaption(isFollowedUser, true), action = {
      val currentUser = currentUser()
      pluginScope.changeAsync(CollabWidgetUserMenuItemsClosure1x1(currentUser, isFollowedUser, user))
    }),
    MenuItem.Action(
      text = "Open the Same Tabs",
      action = {
        pluginScope.saga(body = CollabWidgetUserMenuItemsClosure2x1(user))
      }
    ),
    null,
  )
}

/**
 * Callers pass capitalize=true for menu text and leave it false for tooltip text. For example,
 * (true, true) returns "Unfollow" and (false) returns "follow".
 */
private fun followActionCaption(isFollowedUser: Boolean, capitalize: Boolean = false): String {
  val word = if (isFollowedUser) "unfollow" else "follow"
  return if (capitalize) word.capitalizeWithCurrentLocale() else word
}

@Composable
internal fun ElnoviaContext.headerUserIcon(userEntity: UserEntity, active: Boolean) {
  val color = userColor(userEntity)
  val borderColor = theme[ThemeKeys.focusOutline]
  // The 1dp inset is applied after the background, so the color fills the whole 20dp circle while
  // the outline sits on the inset area.
  val focusRingInsets = 1.dp
  val diameter = 20.dp
  Box(
    Modifier.tooltip(userEntity.username)
      .size(diameter)
      .background(color, CircleShape)
      .padding(focusRingInsets)
      .outline(Thickness.thick, if (active) borderColor else Color.Transparent, CircleShape)
      .outset(focusRingInsets),
    Alignment.Center
  ) {
    // The short name is drawn in white and centered on the user's color.
    UiText(userEntity.shortName, Color.White)
  }
}
