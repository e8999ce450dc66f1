package fleet.frontend.run.api

import andel.CapturedOffset
import andel.rebaseOrNull

import com.jetbrains.rhizomedb.entities

import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.common.document.SourcePosition
import fleet.common.document.asDocument
import fleet.common.document.getMediaType
import fleet.common.run.api.RunConfigEntity
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.getOrCreateRunTaskConfiguration
import fleet.common.services.DocumentServiceInfoEntity
import fleet.common.topology.obtainServiceWithUglyWorkaround
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.actions
import fleet.frontend.run.impl.AdhocRunTaskProviderEntity
import fleet.frontend.ui.triggers.DebugActionIds
import fleet.frontend.ui.triggers.RunActionId
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.protocol.run.RunTaskCollectorApi
import fleet.protocol.run.TaskDescriptor

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

import elnovia.model.ActionBuilder
import elnovia.model.CommonDataKeys
import elnovia.model.LookupScope
import elnovia.model.Presenter
import elnovia.model.Requirement

fun ContributionScope.installRunActions() {
  val contributionScope = this
  actions {
    action(RunActionId.Rerun.id, "Rerun") {
      RunActionsInstallRunActionsClosure1x1(contributionScope).invoke(this, runConfigLookup())
    }
    action(RunActionId.Stop.id, "Stop", RunActionsInstallRunActionsClosure1x2(contributionScope))
    action(RunActionId.RunCurrentFile.id, "Run Current File", RunActionsInstallRunActionsClosure1x3(contributionScope))
    action(RunActionId.RunInContext.id, "Run") {
      runInContextAction(contributionScope.contributorScope, false)
    }
    action(DebugActionIds.DebugInContext.id, "Debug") {
      runInContextAction(contributionScope.contributorScope, true)
    }
  }
}

/** The config and node an action works on: the ones named by its context first, then the ones of the focused run tab. */
private fun ActionBuilder.runConfigLookup(): (LookupScope) -> Pair<RunConfigEntity?, RunNodeEntity?> =
  RunActionsRunActionClosure1x1(
    optional(runConfigFromUniqueContext),
    optional(runNodeFromUniqueContext),
    optional(runConfigFromTab),
    optional(runNodeFromTab),
  )

private fun ActionBuilder.runInContextAction(pluginScope: PluginScope, debug: Boolean): Presenter {
  val runConfigLookup = runConfigLookup()
  val editorEntity = optional(FleetDataKeys.editorEntity)
  // Only a run at the caret needs the offset: a run tab (its terminal, its test tree's root row) names the config to run
  val targetOffset = optional(CommonDataKeys.targetOffset)
  return dynamic {
    if (runConfigLookup(this).first != null || targetOffset.value != null) {
      callback(RunActionsRunInContextActionClosure1x1(runConfigLookup, pluginScope, editorEntity, debug, Requirement.Required(CommonDataKeys.targetOffset)))
    }
  }
}

/**
 * Runs what stands at [capturedOffset] of the editor's document: a task that a workspace service finds there,
 * else the task of the ad hoc provider of highest priority for the document's media type.
 */
internal suspend fun runAtCaret(editor: EditorEntity, capturedOffset: CapturedOffset, debug: Boolean) {
  val document = editor.document
  val offset = capturedOffset.rebaseOrNull(document.asDocument()) ?: return
  val taskDescriptor = getTaskDescriptorsAtOffset(document, offset).firstOrNull()
  if (taskDescriptor != null) {
    val config = getOrCreateConfigurationForDocument(taskDescriptor, document, SourcePosition(document) { offset })
    if (config != null) {
      runConfigNode(config, debug, RunOrigin.CONTEXT)
      return
    }
  }
  val mediaType = document.getMediaType()
  val providers = if (mediaType == null) emptyList()
  else entities(AdhocRunTaskProviderEntity.MediaTypeAttr, mediaType)
    .sortedWith(RunActionsRunAtCaretInvokeSuspendInlinedSortedByDescendingClosure2x1())
  val runTask = providers.firstNotNullOfOrNull { it.provider(document, offset) }
  if (runTask == null) {
    change(RunActionsRunAtCaretClosure2x1(editor, offset, document))
    return
  }
  val config = getOrCreateRunTaskConfiguration(runTask, null, document)
  runConfigNode(config, debug, RunOrigin.CONTEXT)
}

/** The tasks that the run task collectors of the document's services find at [offset]. */
private suspend fun getTaskDescriptorsAtOffset(document: DocumentEntity, offset: Long): List<TaskDescriptor> = coroutineScope {
  val runTaskCollectorServices = entities(DocumentServiceInfoEntity.documentEntityAttr, document).mapNotNull {
    obtainServiceWithUglyWorkaround(it.serviceProviderEntity, RunTaskCollectorApi)
  }
  runTaskCollectorServices.map { service ->
    async { RunActionsGetTaskDescriptorsAtOffsetClosure2x3x1(service, document, offset).invoke(this) }
  }.awaitAll().filterNotNull()
}
