package fleet.supervisor.impl.welcomescreen.workspaces.clonefromgit

import androidx.compose.runtime.Composable

import com.jetbrains.rhizomedb.entity

import fleet.dock.connectors.CommonWelcomeScreenItemKeys
import fleet.supervisor.api.WelcomeScreenItemExtensionEntity

import elnovia.ElnoviaContext

/**
 * The clone screen of the workspaces page: the welcome screen item the git plugin contributes under
 * the "git" key; nothing is shown while no such item is registered.
 */
@Composable
internal fun ElnoviaContext.CloneFromGit() {
  val extension = entity(WelcomeScreenItemExtensionEntity.keyAttr, CommonWelcomeScreenItemKeys.git) ?: return
  with(extension.item) {
    renderDetail(emptyMap())
  }
}
