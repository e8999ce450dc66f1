/*
 * Renders the status of a remote workspace as one of three views, checked in a fixed order: a
 * login form while a login entity exists, then a failure panel while failed auth attempts are
 * recorded, otherwise the ship's availability with a title, an optional description and action
 * buttons. Column and row bodies come from closure objects, which are handed the entities and
 * composition locals read here. Clicking an action button starts a saga in the plugin scope. A
 * keychain-key helper and a lazily created logger sit alongside.
 */
package fleet.frontend.ui.workspaces

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.getTheme
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.dock.api.KeychainKey
import fleet.dock.connectors.ShipAvailability
import fleet.frontend.LocalPluginScope
import fleet.frontend.connection.FailedAuthAttempt
import fleet.frontend.connection.LoginIntoSpaceEntity
import fleet.frontend.connection.remoteWorkspaceShipAvailability
import fleet.frontend.connection.SupervisedShipStateEntity
import fleet.frontend.icons.IconKeys
import fleet.frontend.ui.layout.window.LocalWindowEntity
import fleet.kernel.saga
import fleet.util.logging.KLogger

import elnovia.ElnoviaContext
import elnovia.state
import elnovia.ui.loop.LocalWindowManager

// Shows the login form, then the auth-failure panel, otherwise the ship availability status.
@Composable
fun ElnoviaContext.showRemoteWorkspaceStatusPanel() {
  // With no availability reported, the panel falls back to Ready, which shows the default
  // connecting title and no buttons.
  val shipAvailability = remoteWorkspaceShipAvailability()
    ?: ShipAvailability.Ready
  val loginIntoSpaceEntity = LoginIntoSpaceEntity.singleOrNull()
  val authAttempts = FailedAuthAttempt.all()

  // A horizontal bias of 0 centers the content across the box. A vertical bias of -0.33 lifts it a
  // third of the way from the middle toward the top.
  Box(alignment = BiasAlignment(0f, -0.33f)) {
    // The branch order sets priority, so a pending login hides any recorded auth failures.
    if (loginIntoSpaceEntity != null) {
      loginForm(loginIntoSpaceEntity)
    }
    else if (authAttempts.isNotEmpty()) {
      authFailedPanel(authAttempts)
    }
    else {
      statusPanel(shipAvailability)
    }
  }
}

// ── Login form ───────────────────────────────────────────────────────

@Composable
private fun ElnoviaContext.loginForm(loginIntoSpaceEntity: LoginIntoSpaceEntity) {
  Row {
    // The login state is created here and passed into the column closure, so the form's state
    // belongs to this composable.
    val loginState = state(RemoteWorkspaceStatusPanelLoginFormLoginStateClosure1x1)
    Icon(IconKeys.info)
    Spacer(Modifier.width(8.dp))
    Column(content = RemoteWorkspaceStatusPanelLoginFormClosure1x1(loginIntoSpaceEntity, loginState))
  }
}

// ── Auth-failed panel ────────────────────────────────────────────────

@Composable
private fun ElnoviaContext.authFailedPanel(reasons: Collection<FailedAuthAttempt>) {
  Row {
    Icon(IconKeys.error)
    Spacer(Modifier.width(8.dp))
    Column(content = RemoteWorkspaceStatusPanelAuthFailedPanelClosure1x1(reasons))
  }
}

// ── Status panel ─────────────────────────────────────────────────────

@Composable
private fun ElnoviaContext.statusPanel(availability: ShipAvailability) {
  Column {
    title(availability)
    // Only Unavailable carries a description. For Ready it is null, so both the text and its
    // spacer are skipped.
    val description = (availability as? ShipAvailability.Unavailable)?.description
    if (!description.isNullOrEmpty()) {
      Spacer(Modifier.height(8.dp))
      UiText(text = description, color = getTheme()[ThemeKeys.textDimmed])
    }
    Spacer(Modifier.height(16.dp))
    actions(availability)
  }
}

@Composable
private fun ElnoviaContext.title(availability: ShipAvailability) {
  // An Unavailable status with a null title shows the same text as Ready.
  val title = when (availability) {
    is ShipAvailability.Ready -> "Connecting to workspace…"
    is ShipAvailability.Unavailable -> availability.title ?: "Connecting to workspace…"
  }
  Row(verticalAlignment = Alignment.CenterVertically) {
    UiText(title, textStyle = TextStyleKeys.header2)
  }
}

@Composable
private fun ElnoviaContext.actions(availability: ShipAvailability) {
  // Ready has no actions, so the inner row renders empty.
  val actions = (availability as? ShipAvailability.Unavailable)?.actions ?: emptyList()
  val supervisedShipStateEntity = SupervisedShipStateEntity.singleOrNull()
  // Composition locals can only be read while composing, so they are captured here for the closure
  // to use.
  val pluginScope = LocalPluginScope.current
  val windowEntity = LocalWindowEntity.current
  Row {
    Row(content = RemoteWorkspaceStatusPanelActionsClosure1x1(actions, supervisedShipStateEntity, pluginScope, windowEntity))
  }
}

@Composable
fun ElnoviaContext.renderAvailabilityAction(action: ShipAvailability.Action) {
  val pluginScope = LocalPluginScope.current
  val windowManager = LocalWindowManager.current
  // The click handler runs outside composition, so it uses the plugin scope and window manager
  // read above.
  Button(text = action.title, onClick = {
    pluginScope.saga(body = RemoteWorkspaceStatusPanelRenderAvailabilityActionClosure1x1(action, windowManager))
  })
}

// ── KeychainKey helpers ──────────────────────────────────────────────

internal fun spaceKey(instance: String): KeychainKey {
  // The service name is fixed and the instance string varies, so each instance gets its own
  // keychain entry.
  return KeychainKey("Fleet CodeCanvas Token", instance)
}

/**
 * The logger is built on first access, not when the file loads.
 */
internal val logger: KLogger by lazy(RemoteWorkspaceStatusPanelLoggerClosure2)
