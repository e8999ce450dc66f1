/*
 * Reconciles a freshly resolved plugins config with the one stored in the shared database. It
 * either stores it directly, applies it because an approval matches, or leaves it pending as a
 * proposal for the user. The caller supplies the approvals together with both the default and the
 * full command config; invoke looks up the singleton entities itself. An approval matches either
 * by an equal resolved config or by commands that, appended to the defaults, equal the full
 * command list.
 */
package fleet.workspace

import com.jetbrains.rhizomedb.ChangeScope
import fleet.bundles.PluginsConfig
import fleet.bundles.ResolvedPluginsConfig
import fleet.common.notifications.initSharedNotification
import fleet.common.plugins.ApproveTarget
import fleet.common.plugins.WorkspaceConfigUpdateEntity
import fleet.common.plugins.WorkspaceResolvedConfigApprovalEntity
import fleet.common.plugins.WorkspaceResolvedPluginsConfigEntity
import fleet.common.plugins.WorkspaceResolvedPluginsConfigUpdateEntity
import fleet.common.plugins.presentation
import fleet.kernel.shared

/**
 * If there is no resolved config in db yet, it is written without asking the user.
 * If the resolved config changed and at least one matching approval exists:
 *  - write the resolved config to WorkspaceResolvedPluginsConfigEntity
 *  - sign the matching approvals with the confirmed config
 * Otherwise a WorkspaceConfigUpdateEntity with a shared notification is created to ask the user.
 *
 * If the resolved config is unchanged, a pending WorkspaceConfigUpdateEntity is removed.
 */
internal class WorkspacePluginsPluginConfigResolutionClosure7x2(
  private val resolvedConfig: ResolvedPluginsConfig,
  private val approvals: Set<WorkspaceResolvedConfigApprovalEntity>,
  private val defaultConfig: PluginsConfig,
  private val config: PluginsConfig,
) : (ChangeScope) -> Unit {
  override fun invoke(scope: ChangeScope) {
    scope.shared {
      // Null means no resolved config is stored yet, and that case skips all approval checks.
      val workspaceResolvedConfig = WorkspaceResolvedPluginsConfigEntity.singleOrNull()
      if (workspaceResolvedConfig == null) {
        WorkspacePlugins.logger.info("Plugins config will be applied without asking user")
        new(WorkspaceResolvedPluginsConfigEntity) {
          it[WorkspaceResolvedPluginsConfigEntity.resolvedPluginsConfigAttr] = resolvedConfig
        }
      }
      else {
        // Compared by value equality, so only a config that differs from the stored one goes
        // through approval matching.
        if (workspaceResolvedConfig.resolvedPluginsConfig != resolvedConfig) {
          val approvalsForConfig = approvals.filter { approval ->
            val target = approval.approvedTarget
            // These three trace checks sit inside the filter lambda, so they run once per
            // approval, not once per invoke.
            if (WorkspacePlugins.logger.isTraceEnabled) {
              WorkspacePlugins.logger.trace("Filtering the approvals")
            }
            if (WorkspacePlugins.logger.isTraceEnabled) {
              // Shows the commands past the defaults: with 2 default commands and 5 commands in
              // total, the last 3 are logged.
              WorkspacePlugins.logger.trace("Commands without defaults: ${config.commands.drop(defaultConfig.commands.size)}")
            }
            if (WorkspacePlugins.logger.isTraceEnabled) {
              WorkspacePlugins.logger.trace("Approvals targets: ${approvals.map { it.approvedTarget.presentation() }}")
            }
            // Defaults [a] plus target commands [b, c] match only when config.commands equals [a,
            // b, c]; a Config target must equal resolvedConfig.
            when (target) {
              is ApproveTarget.Commands -> defaultConfig.commands + target.commands == config.commands
              is ApproveTarget.Config -> target.config == resolvedConfig
            }
          }
          WorkspacePlugins.logger.debug("All workspace approvals: $approvals")
          WorkspacePlugins.logger.debug("Workspace approvals for current resolved config: $approvalsForConfig")
          if (approvalsForConfig.isEmpty()) {
            WorkspacePlugins.logger.info("No approvals found, plugins config should be proposed to user")
            val existingUpdateEntity = WorkspaceConfigUpdateEntity.singleOrNull()
            // A proposal for this same config is kept, so repeated resolutions with an unchanged
            // result create no duplicate notification.
            if (existingUpdateEntity != null && existingUpdateEntity.proposedConfig == resolvedConfig) {
              WorkspacePlugins.logger.info("WorkspaceConfigUpdateEntity with the same proposedConfig is already exist")
            } else {
              // A proposal for a different config is deleted first, which keeps at most one
              // WorkspaceConfigUpdateEntity for the singleOrNull lookups here.
              if (existingUpdateEntity != null) {
                delete(existingUpdateEntity)
              }
              val updateEntity = new(WorkspaceConfigUpdateEntity) { it[WorkspaceConfigUpdateEntity.proposedConfigAttr] = resolvedConfig }
              // The notification refers to updateEntity through update, so the update entity must
              // exist before this block runs.
              new(WorkspaceResolvedPluginsConfigUpdateEntity::class) {
                initSharedNotification(this)
                update = updateEntity
              }
              WorkspacePlugins.logger.info("WorkspaceConfigUpdateEntity was updated and corresponding shared notification was created")
            }
          } else {
            WorkspacePlugins.logger.info("Applying workspace config change due to at least one corresponding approval was found")
            set(workspaceResolvedConfig, WorkspaceResolvedPluginsConfigEntity.resolvedPluginsConfigAttr, resolvedConfig)
            WorkspacePlugins.logger.info("Signing approvals with confirmed config to approve it in the corresponding frontend")
            // Every matching approval is signed, not just the first one, each with the config that
            // was just applied.
            approvalsForConfig.forEach { approval ->
              set(approval, WorkspaceResolvedConfigApprovalEntity.confirmedConfigAttr, resolvedConfig)
            }
            // Once the config is applied, any pending proposal is out of date and is removed.
            WorkspaceConfigUpdateEntity.singleOrNull()?.let {
              delete(it)
            }
          }
        }
        else {
          WorkspaceConfigUpdateEntity.singleOrNull()?.let {
            delete(it)
          }
          WorkspacePlugins.logger.debug("Workspace config is not changed according to the performed resolution, no need to apply")
        }
      }
    }
  }
}
