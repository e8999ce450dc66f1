/*
 * Forwards workspace actions (activate, hibernate, restart, delete, cancel deletion, create) to
 * the remote API of a Space account, and mirrors remote workspaces, their owners and templates
 * into kernel database entities. On construction the service starts per-account work through
 * launchOnEachEntity. The actions read the lateinit account field, so that field must be assigned
 * before any of them runs. The first workspaceChange overload resolves one workspace as a reactive
 * property on the ui context and subscribes to its changes. The second overload writes a workspace
 * snapshot in a single change transaction, creating, updating or deleting its WorkspaceEntity;
 * userChange and templateChange look up or create related entities.
 */
package fleet.plugins.space

import circlet.platform.client.resolve
import circlet.rd.api.impl.rdDevConfigurationsWarmupService
import circlet.rd.api.impl.rdDevEnvService
import circlet.rd.api.impl.rdWorkspaceService
import circlet.rd.api.spaceport.RdCreateDevEnv
import circlet.rd.api.warmup.WarmupExecutionStatus
import fleet.kernel.change
import fleet.kernel.launchOnEachEntity
import fleet.kernel.plugins.PluginScope
import fleet.kernel.withEntities
import fleet.util.logging.catchWarning
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import libraries.coroutines.extra.nested
import java.util.UUID
import runtime.reactive.SequentialLifetimes
import runtime.ui
import circlet.client.api.TD_MemberProfile
import circlet.platform.client.property
import circlet.rd.api.DevEnvironmentDisplayState
import circlet.rd.api.RdFromDevConfiguration
import circlet.rd.api.RdWorkspaceState
import circlet.rd.api.Rd_Workspace
import circlet.rd.api.spaceport.RdDevConfiguration
import circlet.rd.spaceport.devconf.getRepoConnection
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import fleet.util.logging.KLogger
import java.time.ZonedDateTime
import libraries.coroutines.extra.Lifetime
import runtime.orFalse
import circlet.platform.api.Ref

class SpaceWorkspaceService(internal val pluginScope: PluginScope) {
    init {
        // Runs in the plugin scope and hands the closure, which holds this service, to
        // launchOnEachEntity for SpaceAccount entities.
        pluginScope.launch {
            launchOnEachEntity(SpaceAccount, SpaceWorkspaceServiceClosure1x1(this@SpaceWorkspaceService))
        }
    }

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException, so every
     * action method depends on it being set first.
     */
    internal lateinit var account: SpaceAccount

    /**
     * The remote call runs inside catchWarning and its value is not used; the method returns true
     * after that block.
     */
    suspend fun activateWorkspace(workspaceId: String): Boolean {
        logger.info { "activate workspace $workspaceId" }
        logger.catchWarning {
            account.api().rdWorkspaceService().activateWorkspace(workspaceId)
        }
        return true
    }

    /**
     * Stopping is done by hibernating the workspace on the server, not by a separate stop call.
     */
    suspend fun stopWorkspace(workspaceId: String): Boolean {
        logger.info { "stop workspace $workspaceId" }
        logger.catchWarning {
            account.api().rdWorkspaceService().hibernateWorkspace(workspaceId)
        }
        return true
    }

    suspend fun restartWorkspace(workspaceId: String): Boolean {
        logger.info { "restart workspace $workspaceId" }
        logger.catchWarning {
            account.api().rdWorkspaceService().restartWorkspace(workspaceId)
        }
        return true
    }

    /**
     * Unlike the sibling actions, a failure here is caught by runCatching and logged at info level
     * with the exception message, and true is still returned.
     */
    suspend fun deleteWorkspace(workspaceId: String): Boolean {
        logger.info { "delete workspace $workspaceId" }
        runCatching {
            account.api().rdWorkspaceService().deleteWorkspace(workspaceId)
        }.onFailure {
            logger.info { "workspace $workspaceId delete failed: ${it.message}" }
        }
        return true
    }

    suspend fun cancelDeletion(workspaceId: String): Boolean {
        logger.info { "cancel deletion of the workspace $workspaceId" }
        logger.catchWarning {
            account.api().rdWorkspaceService().cancelDeletion(workspaceId)
        }
        return true
    }

    /**
     * Creates a dev environment from the template id; name and warmupId may be null, and the third
     * constructor argument is always passed as null.
     */
    suspend fun createWorkspace(templateId: String, name: String?, warmupId: String?): Boolean {
        logger.catchWarning {
            account.api().rdDevEnvService().create(
                RdCreateDevEnv.DevConfBased(
                    templateId,
                    name,
                    null,
                    warmupExecutionId = warmupId
                )
            )
        }
        return true
    }

    /**
     * Prefers a server-generated name; when catchWarning yields null, it falls back to the
     * template name plus the first four characters of a random UUID, e.g. "Backend 3f2a".
     */
    suspend fun randomWorkspaceName(templateName: String): String {
        return logger.catchWarning { account.api().rdDevEnvService().generateEnvironmentName() }
            ?: "$templateName ${(UUID.randomUUID().toString()).substring(0, 4)}"
    }

    /**
     * Resolves every warmup reference for the template, keeps only those with status
     * SnapshotCreated, orders them with the comparator closure and returns the first one's id, or
     * null when none qualifies.
     */
    suspend fun lastWarmup(templateId: String): String? {
        return logger.catchWarning {
            account.api().rdDevConfigurationsWarmupService().getByDevConfId(templateId).map {
                it.resolve()
            }.filter { it.status == WarmupExecutionStatus.SnapshotCreated }
                .sortedWith(SpaceWorkspaceServiceLastWarmupLambdaInlinedSortedByDescendingClosure16x1())
                .firstOrNull()?.id
        }
    }

    /**
     * The ui-context step finishes before the change transaction starts, because withContext
     * suspends until its block returns; both steps run while the account entity is held by
     * withEntities.
     */
    suspend fun changeSharingOption(spaceId: String, shared: Boolean): Boolean {
        withEntities(account) {
            withContext(ui, SpaceWorkspaceServiceChangeSharingOptionClosure2x1(this@SpaceWorkspaceService, spaceId))
            change(SpaceWorkspaceServiceChangeSharingOptionClosure2x2(spaceId, shared))
        }
        return true
    }

    /**
     * Watches workspaces list
     */
    internal suspend fun watchWorkspaces(spaceAccount: SpaceAccount) {
        // The nested scope ends with the account's workspaceManager lifetime. wsLifetime is built
        // on that scope and passed, together with the scope and the account, to the closure that
        // runs on the ui context.
        withEntities(spaceAccount) {
            val scope = nested(spaceAccount.workspaceManager.lifetime)
            val wsLifetime = SequentialLifetimes(scope)
            withContext(
                ui,
                SpaceWorkspaceServiceWatchWorkspacesClosure2x1(this@SpaceWorkspaceService, scope, spaceAccount, wsLifetime)
            )
        }
    }

    /**
     * All template watching happens in the closure, run while the account entity is held by
     * withEntities.
     */
    internal suspend fun watchTemplates(account: SpaceAccount) {
        withEntities(account, body = SpaceWorkspaceServiceWatchTemplatesClosure2(account))
    }
}

// The logger is the plugin's (SpacePluginEntryPoint.kt): a second file-private `logger` in this package would
// clash with it; SpaceWorkspaceServiceLoggerClosure2 names the logger of the service's own category.

internal val FleetIdeType = "jetbrains-fleet"
/**
 * Every display state except Deleted and Failed.
 */
val DevEnvVisibleStates = DevEnvironmentDisplayState.entries.minus(listOf(DevEnvironmentDisplayState.Deleted, DevEnvironmentDisplayState.Failed))

/**
 * A workspace update with one of these states removes the local entity instead of updating it.
 */
private val DevEnvDeletedStates = listOf(RdWorkspaceState.Deleting, RdWorkspaceState.Deleted)

/**
 * Runs on the ui context. Any exception raised while resolving or subscribing is logged as a
 * warning and not rethrown.
 */
internal suspend fun workspaceChange(pluginScope: PluginScope, workspaceRef: Ref<Rd_Workspace>, spaceAccount: SpaceAccount, lt: Lifetime) {
    withContext(ui) {
        try {
            // Workspaces whose IDE type id is not FleetIdeType are ignored: the block returns
            // before launching or subscribing anything.
            val wsProp = property(workspaceRef).takeIf { ws ->
                ws.value.ideType.id == FleetIdeType
            } ?: return@withContext

            pluginScope.launch(block = SpaceWorkspaceServiceWorkspaceChangeClosure2x1(wsProp, spaceAccount))
            // Each later change of the property is handled by the closure until lt terminates.
            wsProp.changes.forEach(lt, SpaceWorkspaceServiceWorkspaceChangeClosure2x2(pluginScope, spaceAccount))

            // Touch the current value
            wsProp.value
        } catch (ex: Exception) {
            logger.warn(ex, "Failed to resolve env")
        }
    }
}

/**
 * Everything happens inside one change transaction, so the lookup and the following delete, update
 * or create are applied together.
 */
internal suspend fun workspaceChange(workspace: Rd_Workspace, spaceAccount: SpaceAccount) {
    change {
        val ws = entityOnNonUniqueAttribute(WorkspaceEntity.idAttr, workspace.id)
        // A deleting or deleted workspace with no local entity yields no change, so such a
        // workspace is never created here.
        if (workspace.state in DevEnvDeletedStates) {
            ws?.let {
                delete(it)
            }
        }
        else {
            // Only the fields that can change are refreshed on an existing entity. Id, account,
            // external id, owner, creation time, repository, open action, IDE version and template
            // id are set only when the entity is created.
            ws?.apply {
                set(this, WorkspaceEntity.statusAttr, workspace.state)
                set(this, WorkspaceEntity.displayStateAttr, workspace.displayState)
                set(this, WorkspaceEntity.stateReasonAttr, workspace.stateReason ?: workspace.displayState.presentationName)
                set(this, WorkspaceEntity.branchAttr, workspace.vcsData.branchName.takeIf { name -> name.isNotBlank() } ?: "default")
                set(this, WorkspaceEntity.nameAttr, workspace.name)
                set(this, WorkspaceEntity.deletionStateAttr, workspace.delayedDeletion)
            } ?: run {
                WorkspaceEntity.new {
                    it[WorkspaceEntity.idAttr] = workspace.id
                    it[WorkspaceEntity.accountAttr] = spaceAccount
                    it[WorkspaceEntity.externalIdAttr] = workspace.externalId

                    it[WorkspaceEntity.nameAttr] = workspace.name
                    it[WorkspaceEntity.statusAttr] = workspace.state
                    it[WorkspaceEntity.displayStateAttr] = workspace.displayState
                    // A null stateReason falls back to the display state's presentation name.
                    it[WorkspaceEntity.stateReasonAttr] = workspace.stateReason ?: workspace.displayState.presentationName
                    // Resolves the owner and reuses or creates its profile entity; with no owner
                    // user the attribute is null.
                    it[WorkspaceEntity.ownerAttr] = userChange(workspace.ownerUser?.resolve(), spaceAccount)
                    // The timestamp is parsed as an ISO zoned date-time and stored without its
                    // offset, as a local date-time in that offset. A string in another format
                    // throws DateTimeParseException, which escapes the transaction.
                    it[WorkspaceEntity.createdAttr] = ZonedDateTime.parse(workspace.created.value).toLocalDateTime()
                    it[WorkspaceEntity.repoNameAttr] = workspace.vcsData.repoName
                    // A blank branch name is stored as "default" on creation, as in the update path
                    // above.
                    it[WorkspaceEntity.branchAttr] = workspace.vcsData.branchName.takeIf { name -> name.isNotBlank() } ?: "default"
                    // Stores a closure holding the account and this workspace snapshot.
                    it[WorkspaceEntity.openAttr] = SpaceWorkspaceServiceWorkspaceChangeClosure4x1x2(spaceAccount, workspace)
                    it[WorkspaceEntity.ideVersionAttr] = workspace.ideVersionDetails.build
                    // The cast throws ClassCastException for any configuration source other than
                    // RdFromDevConfiguration.
                    it[WorkspaceEntity.templateIdAttr] = (workspace.configurationSource as RdFromDevConfiguration).devConfiguration.id
                    it[WorkspaceEntity.deletionStateAttr] = workspace.delayedDeletion
                }
            }
        }
    }
}

/**
 * Returns an existing profile with the same id when there is one, so owners shared by several
 * workspaces map to one entity. A new profile's full name is first and last name joined by one
 * space.
 */
private fun ChangeScope.userChange(spaceUser: TD_MemberProfile?, account: SpaceAccount): WorkspaceUserProfile? {
    if (spaceUser == null) return null

    return entity(WorkspaceUserProfile.idAttr, spaceUser.id) ?: WorkspaceUserProfile.new {
        it[WorkspaceUserProfile.idAttr] = spaceUser.id
        it[WorkspaceUserProfile.accountAttr] = account
        it[WorkspaceUserProfile.fullNameAttr] = "${spaceUser.name.firstName} ${spaceUser.name.lastName}"
    }
}

/**
 * Looks up or creates the template entity, then always overwrites name, IDE version, instance type
 * and SSH flag. Existing templates get those four refreshed, while branch and repository stay as
 * first stored.
 */
internal fun ChangeScope.templateChange(template: RdDevConfiguration, account: SpaceAccount): Entity {
    return entityOnNonUniqueAttribute(TemplateEntity.idAttr, template.id)
           ?: TemplateEntity.new {
               it[TemplateEntity.idAttr] = template.id
               it[TemplateEntity.nameAttr] = template.name
               it[TemplateEntity.accountAttr] = account
               // A null default branch is stored as "default", the same placeholder used for
               // workspace branches.
               it[TemplateEntity.branchAttr] = template.getRepoConnection().defaultBranch ?: "default"
               // A template with no pinned IDE version is shown as "Latest Release".
               it[TemplateEntity.ideVersionAttr] = template.ide.version?.presentationString() ?: "Latest Release"
               it[TemplateEntity.repositoryAttr] = template.getRepoConnection().connection.resolve().name
               it[TemplateEntity.instanceTypeNameAttr] = template.instanceTypeName
               // A null sshEnabled is stored as false.
               it[TemplateEntity.sshEnabledAttr] = template.sshEnabled.orFalse()
           }.also { entity ->
               set(entity, TemplateEntity.nameAttr, template.name)
               set(entity, TemplateEntity.ideVersionAttr, template.ide.version?.presentationString() ?: "Latest Release")
               set(entity, TemplateEntity.instanceTypeNameAttr, template.instanceTypeName)
               set(entity, TemplateEntity.sshEnabledAttr, template.sshEnabled.orFalse())
           }
}
