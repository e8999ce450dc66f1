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

/**
 * Drives workspace actions against the Space API for the account set in account; every action logs
 * and swallows API failures, so callers get no error signal.
 */
class SpaceWorkspaceService(internal val pluginScope: PluginScope) {
    init {
        pluginScope.launch {
            // Runs the closure for each SpaceAccount entity; account is lateinit, so actions
            // called before any account arrives throw.
            launchOnEachEntity(SpaceAccount, SpaceWorkspaceServiceClosure1x1(this@SpaceWorkspaceService))
        }
    }

    internal lateinit var account: SpaceAccount

    suspend fun activateWorkspace(workspaceId: String): Boolean {
        logger.info { "activate workspace $workspaceId" }
        logger.catchWarning {
            account.api().rdWorkspaceService().activateWorkspace(workspaceId)
        }
        // Returns true even when the call failed, since catchWarning only logs the exception.
        return true
    }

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

    suspend fun deleteWorkspace(workspaceId: String): Boolean {
        logger.info { "delete workspace $workspaceId" }
        // Delete failures are logged at info level rather than as warnings, and still return true.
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

    suspend fun randomWorkspaceName(templateName: String): String {
        // Falls back to the template name plus the first four characters of a random UUID when
        // name generation fails or yields null, e.g. "Default 3f9a".
        return logger.catchWarning { account.api().rdDevEnvService().generateEnvironmentName() }
            ?: "$templateName ${(UUID.randomUUID().toString()).substring(0, 4)}"
    }

    suspend fun lastWarmup(templateId: String): String? {
        return logger.catchWarning {
            // Resolves each warmup reference, keeps only those whose snapshot was created, then
            // takes the first in the closure's descending order; returns null when none qualify or
            // the call fails.
            account.api().rdDevConfigurationsWarmupService().getByDevConfId(templateId).map {
                it.resolve()
            }.filter { it.status == WarmupExecutionStatus.SnapshotCreated }
                .sortedWith(SpaceWorkspaceServiceLastWarmupLambdaInlinedSortedByDescendingClosure16x1())
                .firstOrNull()?.id
        }
    }

    suspend fun changeSharingOption(spaceId: String, shared: Boolean): Boolean {
        withEntities(account) {
            // The UI-context step runs before the entity change, so it sees the state from before
            // the sharing update.
            withContext(ui, SpaceWorkspaceServiceChangeSharingOptionClosure2x1(this@SpaceWorkspaceService, spaceId))
            change(SpaceWorkspaceServiceChangeSharingOptionClosure2x2(spaceId, shared))
        }
        return true
    }

    /**
     * Watches workspaces list
     */
    internal suspend fun watchWorkspaces(spaceAccount: SpaceAccount) {
        withEntities(spaceAccount) {
            // Nested under the workspace manager's lifetime, so watching ends when that lifetime
            // terminates; SequentialLifetimes ends each previous child before the next starts.
            val scope = nested(spaceAccount.workspaceManager.lifetime)
            val wsLifetime = SequentialLifetimes(scope)
            withContext(
                ui,
                SpaceWorkspaceServiceWatchWorkspacesClosure2x1(this@SpaceWorkspaceService, scope, spaceAccount, wsLifetime)
            )
        }
    }

    internal suspend fun watchTemplates(account: SpaceAccount) {
        withEntities(account, body = SpaceWorkspaceServiceWatchTemplatesClosure2(account))
    }
}
