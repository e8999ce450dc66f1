package fleet.frontend.run.impl.terminal.view

import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute

import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.RunTaskRequestEntity
import fleet.common.run.api.SharedRunNodeIdentity
import fleet.common.run.api.requestEntity
import fleet.frontend.navigation.Renderer
import fleet.frontend.navigation.View
import fleet.frontend.navigation.ViewBuilder
import fleet.frontend.navigation.ViewHandle
import fleet.frontend.navigation.ViewTypeBuilder
import fleet.frontend.navigation.viewType
import fleet.frontend.icons.IconKeys
import fleet.frontend.layout.ToolPosition
import fleet.frontend.run.impl.terminal.TerminalTabEntity
import fleet.frontend.run.impl.terminal.TerminalTool
import fleet.frontend.run.impl.terminal.createShellTerminalEntity
import fleet.frontend.run.impl.terminal.createTerminalTabEntity
import fleet.frontend.run.impl.terminal.profile.defaultProfile
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.withEntities
import fleet.navigation.frontend.api.TerminalLocation
import fleet.navigation.frontend.api.terminalViewTypeId

import kotlinx.coroutines.CoroutineScope

/**
 * Registers the terminal view type, so that navigating to [terminalViewTypeId] (the run plugin,
 * the new-terminal actions and goto providers) finds a view: a location opens through
 * [TerminalViewLocationFunction].
 */
internal fun ContributionScope.terminalViewType(pluginScope: PluginScope) {
  viewType(terminalViewTypeId, TerminalLocation.serializer()) {
    displayName = "Terminal"
    icon = IconKeys.terminal
    defaultPosition = ToolPosition.BottomPanel
    Open(TerminalViewLocationFunction(pluginScope, this))
  }
}

/**
 * Resolves a terminal location to a view, returning null when no tab exists and none can be
 * created for it.
 */
private class TerminalViewLocationFunction(
  private val pluginScope: PluginScope,
  private val viewType: ViewTypeBuilder<TerminalLocation>,
) : suspend (CoroutineScope, TerminalLocation) -> View<TerminalLocation>? {
  override suspend fun invoke(coroutineScope: CoroutineScope, location: TerminalLocation): View<TerminalLocation>? {
    val tabEntity: TerminalTabEntity? = when (location) {
      is TerminalLocation.Ref -> {
        // An existing tab for this terminal id is reused before any run lookup, so a known
        // terminal never gets a second tab.
        entityOnNonUniqueAttribute(TerminalTabEntity.terminalLayoutIdAttr, location.terminalId)
        ?: run {
          // No tab yet: fall back to the request of the latest run behind this terminal id
          val runNodeIdentity: SharedRunNodeIdentity = entity(SharedRunNodeIdentity.keyAttr, location.terminalId.id.id) ?: return null
          // Only the latest root run is consulted; with no root run the location cannot be opened
          // and yields null.
          val runNodeEntity: RunNodeEntity = runNodeIdentity.latestRoot ?: return null
          val requestEntity: RunTaskRequestEntity = runNodeEntity.requestEntity() ?: return null
          withEntities(requestEntity, terminalRequestAction(pluginScope, location, requestEntity))
        }
      }
      is TerminalLocation.New -> {
        val workingDirectory = location.workingDirectory
        // A profile given in the location wins; otherwise the default profile for the working
        // directory's host is used.
        val profile = location.profile ?: defaultProfile(workingDirectory.hostId)
        TerminalTool.queryFromSettings().createShellTerminalEntity(workingDirectory, profile, pluginScope)
      }
    }
    // Null here means the Ref lookup found nothing to show, so no view is built.
    if (tabEntity == null) return null
    return viewType.View(tabEntity, terminalTabAction(tabEntity))
  }
}

/**
 * Opens a tab for a run whose request already exists (a run shown in the terminal, or a terminal
 * whose tab is gone): the tab takes the location's terminal id and the request as it is. The
 * request belongs to its run, so closing the tab does not dispose of it.
 */
private fun terminalRequestAction(
  pluginScope: PluginScope,
  location: TerminalLocation.Ref,
  requestEntity: RunTaskRequestEntity,
): suspend CoroutineScope.() -> TerminalTabEntity? = {
  createTerminalTabEntity(pluginScope, location.terminalId, null, attachTabLifecycle = false) { requestEntity }
}

/** Builds the view of a terminal tab: see [TerminalViewDefinition]. */
private fun terminalTabAction(tabEntity: TerminalTabEntity): ViewBuilder<TerminalLocation>.(ViewHandle<TerminalLocation>) -> Renderer =
  TerminalViewDefinition(tabEntity)::invoke
