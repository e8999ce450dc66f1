/*
 * Keeps the local workspace and template entities for a Space account in step with remote
 * workspace records. The lifetime-bound workspaceChange resolves a workspace reference on the ui
 * context and skips any workspace whose IDE type is not the Fleet one. For a Fleet workspace it
 * launches a one-off handler on the plugin scope and forwards each later change for as long as the
 * lifetime lasts. The two-argument workspaceChange creates, updates or deletes the matching
 * WorkspaceEntity in one change block, using userChange to reuse or create the owner profile.
 */
package fleet.plugins.space

import circlet.client.api.TD_MemberProfile
import circlet.platform.api.Ref
import circlet.platform.client.property
import circlet.platform.client.resolve
import circlet.rd.api.DevEnvironmentDisplayState
import circlet.rd.api.RdFromDevConfiguration
import circlet.rd.api.RdWorkspaceState
import circlet.rd.api.Rd_Workspace
import circlet.rd.api.spaceport.RdDevConfiguration
import circlet.rd.spaceport.devconf.repoConnection
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import com.jetbrains.rhizomedb.lookupOne
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.util.logging.KLogger
import java.time.ZonedDateTime
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import libraries.coroutines.extra.Lifetime
import runtime.orFalse
import runtime.ui

private val logger: KLogger by lazy { spaceWorkspaceLogger() }

private val FleetIdeType = "jetbrains-fleet"

/**
 * Every display state except Deleted and Failed.
 */
private val DevEnvVisibleStates = DevEnvironmentDisplayState.entries - listOf(
  DevEnvironmentDisplayState.Deleted,
  DevEnvironmentDisplayState.Failed
)

// states in which workspace can be considered as deleted and related entity should be removed
private val DevEnvDeletedStates = listOf(
  RdWorkspaceState.Deleting,
  RdWorkspaceState.Deleted,
)

private suspend fun workspaceChange(
  pluginScope: PluginScope,
  workspaceRef: Ref<Rd_Workspace>,
  spaceAccount: SpaceAccount,
  lt: Lifetime,
) {
  withContext<Unit>(ui) {
    try {
      var fleetWorkspace = property(workspaceRef)
      val ide = fleetWorkspace.value.ideType.id
      // A workspace for another IDE returns here, before anything is launched or subscribed.
      if (ide != FleetIdeType) {
        return@withContext
      }

      // launch returns at once, so the subscription below is set up without waiting for this
      // handler.
      pluginScope.launch {
        workspaceChangeLaunched(fleetWorkspace, spaceAccount)
      }

      // The subscription ends when lt terminates; each new workspace value is handed on with the
      // plugin scope and account.
      fleetWorkspace.changes.forEach(lt) {
        workspaceChangeUpdate(pluginScope, spaceAccount, it)
      }
      fleetWorkspace.value
    }
    catch (e: Exception) {
      // Any failure while resolving or subscribing is only logged and never rethrown, so the
      // caller continues as if it succeeded.
      if (logger.isWarnEnabled) logger.warn(e, "Failed to resolve env")
    }
  }
}

private suspend fun workspaceChange(workspace: Rd_Workspace, spaceAccount: SpaceAccount) {
  change {
    val workspaceEntity = lookupOne(WorkspaceEntity::id, workspace.id)
    // In a Deleting or Deleted state the entity is removed; if none exists, nothing is changed.
    if (workspace.state in DevEnvDeletedStates) {
      workspaceEntity?.let { delete(it) }
    } else {
      if (workspaceEntity != null) {
        workspaceEntity.status = workspace.state
        workspaceEntity.displayState = workspace.displayState
        // Without an explicit reason, the display state's presentation name is shown instead.
        workspaceEntity.stateReason = workspace.stateReason ?: workspace.displayState.presentationName
        workspaceEntity.branch = workspace.vcsData.branchName?.takeIf { it.isNotBlank() } ?: "default"
        workspaceEntity.name = workspace.name
        workspaceEntity.deletionState = workspace.delayedDeletion
      }
      else {
        // The creating branch also sets externalId, owner, created, repoName, ideVersion,
        // templateId and open, which the update branch never changes afterwards.
        new(WorkspaceEntity::class) {
          id = workspace.id
          account = spaceAccount
          externalId = workspace.externalId
          name = workspace.name
          status = workspace.state
          displayState = workspace.displayState
          stateReason = workspace.stateReason ?: workspace.displayState.presentationName

          owner = userChange(workspace.ownerUser?.let {
            it.resolve()
          }, account)

          // The timestamp is parsed with its zone, and the zone is then dropped, keeping only the
          // local date and time.
          created = ZonedDateTime.parse(workspace.created.value).toLocalDateTime()
          repoName = workspace.vcsData.repoName
          // A blank branch name is stored as "default", both here and in the update path above.
          branch = workspace.vcsData.branchName?.takeIf { it.isNotBlank() } ?: "default"
          open = { workspaceOpen(spaceAccount, workspace) }
          ideVersion = workspace.ideVersionDetails.build
          templateId = (workspace.configurationSource as RdFromDevConfiguration).devConfiguration.id
          deletionState = workspace.delayedDeletion
        }
      }
    }
  }
}

private fun ChangeScope.userChange(
  spaceUser: TD_MemberProfile?,
  account: SpaceAccount,
): WorkspaceUserProfile? {
  return spaceUser?.run {
    // An existing profile with the same id is reused, so only the first workspace for a user sets
    // the full name, built as first name, a space, then last name.
    entity(WorkspaceUserProfile.idAttr, id) ?: new(WorkspaceUserProfile) {
      it.set(WorkspaceUserProfile.idAttr, id)
      it.set(WorkspaceUserProfile.accountAttr, account)
      it.set(WorkspaceUserProfile.fullNameAttr, "${name.firstName} ${name.lastName}")
    }
  }
}

private fun ChangeScope.templateChange(
  template: RdDevConfiguration,
  account: SpaceAccount,
): Entity {
  // Found or new, the entity then has name, IDE version, instance type and SSH flag rewritten,
  // while branch, repository and account are set only when it is created.
  return (entityOnNonUniqueAttribute(TemplateEntity.idAttr, template.id) ?: new(TemplateEntity) {
    it.set(TemplateEntity.idAttr, template.id)
    it.set(TemplateEntity.nameAttr, template.name)
    it.set(TemplateEntity.accountAttr, account)
    it.set(TemplateEntity.branchAttr, template.repoConnection.defaultBranch ?: "default")
    it.set(TemplateEntity.ideVersionAttr, template.ide.version?.presentationString() ?: "Latest Release")
    it.set(TemplateEntity.repositoryAttr, template.repoConnection.connection.resolve().name)
    it.set(TemplateEntity.instanceTypeNameAttr, template.instanceTypeName)
    // A missing SSH flag is stored as false.
    it.set(TemplateEntity.sshEnabledAttr, template.sshEnabled.orFalse())
  }).also {
    set(it, TemplateEntity.nameAttr, template.name)
    set(it, TemplateEntity.ideVersionAttr, template.ide.version?.presentationString() ?: "Latest Release")
    set(it, TemplateEntity.instanceTypeNameAttr, template.instanceTypeName)
    set(it, TemplateEntity.sshEnabledAttr, template.sshEnabled.orFalse())
  }
}
