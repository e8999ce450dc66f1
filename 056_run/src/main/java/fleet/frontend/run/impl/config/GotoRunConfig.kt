/*
 * Creates a run.json file for a project root, opens it in an editor, and registers two actions
 * that create or edit these files. Creation runs in a plugin saga: it writes a template through
 * the file system service, then moves the editor caret to the template's "<caret>" marker and
 * opens completion there. Editing chooses its path by how many run config documents exist: with
 * none it falls back to creation, with one it opens that file, and with more it opens a goto
 * panel. Both goto panels are looked up by the two IDs declared below, which are bound to their
 * providers at registration time.
 */
package fleet.frontend.run.impl.config

import fleet.api.FileAddress
import fleet.api.FileDescriptor
import fleet.api.IOError
import fleet.api.OpenMode
import fleet.api.errorOrNull
import fleet.api.exists
import fleet.api.location
import fleet.api.message
import fleet.api.parent
import fleet.api.resolveChild
import fleet.api.writeFile
import fleet.common.document.documentFileEntity
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.fsService
import fleet.common.log
import fleet.common.run.impl.RunConfigDocumentEntity
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.actions
import fleet.frontend.actions.reportedActions
import fleet.frontend.code.completion.tryInvokePopupCompletion
import fleet.frontend.editor.capturedPrimaryCaretOffset
import fleet.frontend.editor.editorLayouts
import fleet.frontend.icons.IconKeys
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.navigation.EditorLocation
import fleet.frontend.navigation.NavigationCaretPosition
import fleet.frontend.navigation.editorViewTypeId
import fleet.frontend.navigation.navigate
import fleet.frontend.notifications.createErrorNotification
import fleet.frontend.run.api.GOTO_RUN_SUGGESTION_ACTION_TAG
import fleet.frontend.run.impl.RunConfigReports
import fleet.frontend.ui.gotoPanel.GotoProviderFactory
import fleet.frontend.ui.gotoPanel.gotoProviderFactory
import fleet.frontend.ui.gotoPanel.performGotoPanelAction
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.rpc.client.durable

import elnovia.model.Action
import elnovia.model.ActionContext
import elnovia.model.ActionId
import elnovia.model.ActionPresentation
import elnovia.model.CommonTrigger
import elnovia.model.Propagate

/**
 * Shared by the registration in registerGotoRunConfigGotoProvider and the performGotoPanelAction
 * calls, so the panel opened always matches the registered provider.
 */
private val GotoExistingRunConfigProviderID = GotoProviderFactory.ID("go-to-existing-run-config-provider")
private val GotoNewRunConfigProviderID = GotoProviderFactory.ID("go-to-new-run-config-provider")

/**
 * The receiver is a project root, which is mapped to its .fleet/run.json. The file is opened even
 * if it already existed, because createNewRunConfigFile also returns true for FileAlreadyExists.
 */
internal fun FileAddress.createNewRunConfigFile(pluginScope: PluginScope) {
  pluginScope.saga {
    val runConfigFile = this@createNewRunConfigFile.toRunConfigName()
    if (!runConfigFile.createNewRunConfigFile()) return@saga
    val requestId = ShowOpts(focus = true, preview = false,
                             windowEntity = lastFocusedWindow())
    // The offset is taken from the template before the marker is stripped on write. Removing the
    // marker only shifts the text after it, so its index is also the right caret offset in the
    // written file.
    val caretPosition = runJsonTemplate(runConfigFile).indexOf("<caret>").toLong()
    val editorLocation = EditorLocation(
      fileDescriptor = location(runConfigFile) as FileDescriptor,
      caretPositions = listOf(NavigationCaretPosition.Offset(caretPosition))
    )
    // If navigation yields no editor layout, the saga ends without opening completion.
    val layout = navigate(editorViewTypeId, editorLocation, requestId)?.editorLayouts()?.firstOrNull() ?: return@saga

    with(pluginScope) {
      tryInvokePopupCompletion(layout.editor, snackbar = false, caretOffset = layout.editor.capturedPrimaryCaretOffset)
    }
  }
}

/**
 * The receiver is the run.json address itself. The file is written with OpenMode.New after its
 * parent directories are created. Success and an already existing file both return true; any other
 * error shows a notification and returns false.
 */
suspend fun FileAddress.createNewRunConfigFile(): Boolean {
  log(RunConfigReports.configCreationEvent, RunConfigReports.ConfigCreationStep.CREATED)
  val runConfigJson = runJsonTemplate(this)
  // directly perform operation using file system
  val error = durable {
    val fs = fsService(this@createNewRunConfigFile)!!
    // A directory creation error is returned from the durable block right away, so the write is
    // skipped.
    fs.createDirectoryAll(this@createNewRunConfigFile.path.parent()!!)
      .errorOrNull()?.let {
        return@durable it
      }
    fs.writeFile(this@createNewRunConfigFile.path, runConfigJson
      .replace("<caret>", "")
      .toByteArray(), mode = OpenMode.New
    )
      .errorOrNull()
  }

  if (error == null || error is IOError.FileAlreadyExists) {
    return true
  }
  else {
    change {
      createErrorNotification(error.message(), "Create 'run.json' failed")
    }
    return false
  }
}

/**
 * Each config lives at root/.fleet/run.json, so two parent() calls map it back to its root, for
 * example /p/.fleet/run.json to /p/.fleet to /p. Roots matching one of these are dropped,
 * duplicate addresses are removed, and the rest are ordered shallowest first by path component
 * count.
 */
internal fun sharedProjectRootsWithoutRunJson() : List<SharedProjectRootEntity> {
  val existingConfigs = configs().map {
    val file = it.document.documentFileEntity?.fileAddress!!
    file.parent()!!.parent()
  }

  return SharedProjectRootEntity.all()
           .filter { it.fileAddress !in existingConfigs }
           .distinctBy { it.fileAddress }
           .sortedBy { it.fileAddress.path.components.size }
}

internal fun FileAddress.navigateToRunConfigFile(pluginScope: PluginScope) {
  val fileAddress = this
  pluginScope.saga {
    log(RunConfigReports.configEditedEvent)
    val fs = requireNotNull(fsService(fileAddress)) { "There must be fs service for file $fileAddress" }
    val fileExists = fs.exists(fileAddress.path)
    // A missing file is recreated from its grandparent, the project root, because the create path
    // expects a root, not a run.json address.
    if (!fileExists) fileAddress.parent()!!.parent()!!.createNewRunConfigFile(pluginScope)
    else {
      val requestId = ShowOpts(focus = true, preview = false, windowEntity = lastFocusedWindow())
      navigate(fileAddress, showOpts = requestId)
    }
  }
}

/**
 * A root /p resolves to /p/.fleet/run.json. This is the layout that
 * sharedProjectRootsWithoutRunJson reverses.
 */
fun FileAddress.toRunConfigName(): FileAddress = resolveChild("/.fleet/run.json")

/**
 * With exactly one config whose document has no file entity, nothing happens. Every branch returns
 * STOP.
 */
private fun editRunConfigurations(pluginScope: PluginScope, actionContext: ActionContext): Propagate {
  val configs = configs()
  when (configs.size) {
    0 ->
      createRunConfigurations(pluginScope, actionContext)
    1 -> {
      configs.first().document.documentFileEntity?.fileAddress?.let {
        it.navigateToRunConfigFile(pluginScope)
      }
    }
    else -> performGotoPanelAction(listOf(GotoExistingRunConfigProviderID), pluginScope, actionContext)
  }

  return Propagate.STOP
}

fun configs(): Set<RunConfigDocumentEntity> = RunConfigDocumentEntity.all()

/**
 * Requires at least one root without run.json. Both action checks below make sure of this when
 * they are evaluated: edit with zero configs is only enabled if such roots exist.
 */
private fun createRunConfigurations(pluginScope: PluginScope, actionContext: ActionContext): Propagate {
  log(RunConfigReports.configCreationEvent, RunConfigReports.ConfigCreationStep.CREATE_CONFIG_INVOKED)

  val roots = sharedProjectRootsWithoutRunJson()
  when (roots.size) {
    // An empty list means the enablement check and this call disagreed. It fails loudly rather
    // than doing nothing.
    0 -> error("shouldn't be invoked when roots are empty")
    1 -> {
      roots.first().fileAddress.createNewRunConfigFile(pluginScope)
      // This is logged as soon as the saga has been launched, not after the file has been written.
      log(RunConfigReports.configCreationEvent, RunConfigReports.ConfigCreationStep.CREATED)
    }
    else -> {
      log(RunConfigReports.configCreationEvent, RunConfigReports.ConfigCreationStep.CONFIG_ROOT_SELECTION)
      performGotoPanelAction(listOf(GotoNewRunConfigProviderID), pluginScope, actionContext)
    }
  }
  return Propagate.STOP
}

/**
 * Binds the two goto providers to their IDs and adds the create and edit actions. Each action is
 * hidden, not disabled, when its check fails. The checks query the current entities each time they
 * are evaluated.
 */
fun ContributionScope.registerGotoRunConfigGotoProvider() {
  gotoProviderFactory(GotoNewRunConfigProviderID, GotoNewRunConfigProvider)
  gotoProviderFactory(GotoExistingRunConfigProviderID, GotoExistingRunConfigProvider)

  actions(
    Action(
      ActionId("run/create-configuration"),
      setOf(
        FleetDataKeys.window
      ),
      defaultPresentation = ActionPresentation(
        name = "Create Run Configuration…",
        icon = IconKeys.edit,
        tags = listOf(GOTO_RUN_SUGGESTION_ACTION_TAG)),
      shortcuts = setOf(CommonTrigger.CreateRunConfigurations)
    ) { context ->
      if (sharedProjectRootsWithoutRunJson().isNotEmpty()) Action.InternalPerform.Enabled(ActionPresentation(
        name = "Create Run Configuration…",
        icon = IconKeys.edit,
        tags = listOf(GOTO_RUN_SUGGESTION_ACTION_TAG))) {
      // contributorScope is the plugin scope that the sagas and completion run in.
      createRunConfigurations(contributorScope, context)
    } else Action.InternalPerform.Hidden
    },
    Action(
      ActionId("run/edit-configurations"),
      setOf(
        FleetDataKeys.window
      ),
      defaultPresentation = ActionPresentation(
        name = "Edit Run Configurations…",
        icon = IconKeys.edit,
        tags = listOf(GOTO_RUN_SUGGESTION_ACTION_TAG)),
      shortcuts = setOf(CommonTrigger.EditRunConfigurations)
    ) { context ->
      if (configs().isNotEmpty() || sharedProjectRootsWithoutRunJson().isNotEmpty()) Action.InternalPerform.Enabled(ActionPresentation(
        name = "Edit Run Configurations…",
        icon = IconKeys.edit,
        tags = listOf(GOTO_RUN_SUGGESTION_ACTION_TAG))) {
      editRunConfigurations(contributorScope, context)
    } else Action.InternalPerform.Hidden
    }
  )
  // Passes reportStats as the statistics reporter for these actions.
  reportedActions(::reportStats)
}
