/*
 * Contributes the code-formatting features: the Reformat Code and Optimize Imports actions,
 * formatter settings and their schema, a notification category, a reformat-on-save handler, the
 * default reformatting handler, an indent-settings sync worker and two sync-control entities. At
 * presentation time the reformat action picks a formatter for the editor's document and hides its
 * callback when a smart-mode formatter cannot run yet. The callback then launches the reformat in
 * a coroutine. The ReformatMode helpers and bindToEditorAndCreateReformatContext build the
 * pre-call context that the backend reformat and the optimize-imports path fill with an operation
 * before passing it to applyOperationToDocument.
 */
package fleet.frontend.code.formatter.api

import andel.captureTextRange
import andel.text.TextRange

import com.jetbrains.rhizomedb.exists

import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.common.document.asDocument
import fleet.common.document.location
import fleet.common.services.singleService
import fleet.common.smartMode.SmartModeState
import fleet.common.smartMode.smartModeState
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.actions
import fleet.frontend.actions.editorEntity
import fleet.frontend.code.formatter.impl.FleetFormatterApiFormatterAdapter
import fleet.frontend.code.formatter.impl.FormatterChoosingByDocumentContext
import fleet.frontend.code.formatter.impl.FormatterSettingSchemaProvider
import fleet.frontend.code.formatter.impl.canBeFormattedLocally
import fleet.frontend.code.formatter.impl.caretsToSave
import fleet.frontend.code.formatter.impl.findSelectionRangesToReformat
import fleet.frontend.code.formatter.impl.performSettingsSyncForSomeUser
import fleet.frontend.code.formatter.impl.reformattedNew
import fleet.frontend.code.formatter.impl.suitableFormatterDescriptorForDocument
import fleet.frontend.document.installOnSaveHandler
import fleet.frontend.editor.registerAsEditorCancellableSaga
import fleet.frontend.notifications.NotificationCategory
import fleet.frontend.notifications.NotificationCategoryId
import fleet.frontend.notifications.notificationCategory
import fleet.frontend.settings.settings
import fleet.frontend.smartMode.SMART_MODE_ACTION_TAG
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.successOrNull
import fleet.kernel.tryWithEntities
import fleet.plugins.smartMode.frontend.smartModeAction
import fleet.protocol.code.formatter.ExternalFormattingTool
import fleet.protocol.code.formatter.FormatterApi
import fleet.rpc.core.retry
import fleet.schema.common.dynamicSchemaProvider
import fleet.util.logging.KLogger

import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import elnovia.model.Action
import elnovia.model.ActionContext
import elnovia.model.ActionId
import elnovia.model.ActionPresentation
import elnovia.model.CommonDataKeys
import elnovia.model.CommonTrigger
import elnovia.model.PresenterScope
import elnovia.model.buildAction
import elnovia.model.sagaAction

val reformatNotificationCategory = NotificationCategory(
  id = NotificationCategoryId("reformat"),
  name = "Formatting",
)

/**
 * Registers every formatter contribution in one place; pluginScope is handed to the on-save
 * handler and the settings-sync worker so their work outlives a single action call.
 */
fun ContributionScope.formatterExtensions(pluginScope: PluginScope) {
  // Optimize Imports is a smart-mode action that requires an editor entity, so its perform block
  // only runs when the context carries one.
  actions(
    reformatAction(contributorScope),
    smartModeAction(
      identifier = ActionId("editor/optimize-imports"),
      perform = sagaAction { optimizeImports(it) },
      defaultPresentation = ActionPresentation(
        name = "Optimize Imports",
      ),
      presenter = FormatterFormatterExtensionsClosure2,
      requirements = setOf(FleetDataKeys.editorEntity),
      aliases = setOf(CommonTrigger.OptimizeImports)
    ),
  )
  settings(FormatterFormatterExtensionsClosure3)
  dynamicSchemaProvider(FormatterSettingSchemaProvider)
  notificationCategory(reformatNotificationCategory)

  // Reformatting on save goes through a handler that keeps the plugin scope, so the reformat is
  // not tied to the save caller's coroutine.
  installOnSaveHandler(ReformatOnSaveHandler(pluginScope), "Reformat-on-save")

  installReformattingHandler(LegacyDefaultReformattingHandler, "default-reformatter")

  // The worker runs the sync inside pluginScope, so it is cancelled together with the plugin.
  worker("indent settings synchronizer") {
    with(pluginScope) {
      performSettingsSyncForSomeUser(pluginScope)
    }
  }

  // These two entity types back disableIndentationSettingsSync and
  // forceEnableIndentationSettingsSync below.
  register(DisableFormattingSettingsSyncEntity)
  register(ForceEnableFormattingSettingsSyncEntity)
}

const val reformatName = "Reformat Code"

/**
 * The editor entity is required, so the action is unavailable without an editor; invokedFromMenu
 * is optional and is resolved by the dynamic presenter.
 */
private fun reformatAction(pluginScope: PluginScope): Action = buildAction(
  id = ActionId("editor/reformat-code"),
  name = "Reformat Code",
) {
  shortcut(CommonTrigger.ReformatCode)

  val editorEntityKey = required(FleetDataKeys.editorEntity)
  val invokedFromMenuKey = optional(CommonDataKeys.invokedFromMenu)
  dynamic(FormatterReformatActionClosure1x1(editorEntityKey, invokedFromMenuKey, pluginScope))
}

/**
 * Presenter for the reformat action. It only registers a callback when the selected formatter can
 * run now, or when the action was not opened from a menu.
 */
internal fun PresenterScope.handleNewReformatAction(
  editorEntity: EditorEntity,
  invokedFromMenu: Boolean,
  pluginScope: PluginScope,
) {
  val applicableFormatters = suitableFormatterDescriptorForDocument(FormatterChoosingByDocumentContext(editorEntity.document))
  val formatter = applicableFormatters.selected
  // With no selected formatter (null), the smart-mode gate is skipped and the callback is still
  // registered.
  if (formatter != null && formatter.requiresSmartMode) {
    tags += SMART_MODE_ACTION_TAG
    // Example: a smart-mode formatter while smart mode is not RUNNING and invokedFromMenu is true
    // returns here, so the action keeps the tag but gets no callback. The same case from a
    // shortcut still gets a callback.
    val showInhibitors = (smartModeState() != SmartModeState.RUNNING) && invokedFromMenu
    if (showInhibitors) return
  }

  callback {
    if (reformatLogger.isDebugEnabled) {
      reformatLogger.debug("NEW! action to reformat code has been triggered")
    }
    // The document is checked again when the action fires, because it may have been removed after
    // presentation. If it is gone, propagate() is called and nothing is launched.
    if (editorEntity.document.exists()) {
      coroutineScope.launch(block = FormatterHandleNewReformatActionClosure1x2(editorEntity, applicableFormatters, pluginScope))
    }
    else propagate()
  }
}

/**
 * Reformats only the given range and returns whether the reformat reported success. It returns
 * false if a smart-mode formatter is selected while smart mode is not RUNNING, or if the document
 * no longer exists.
 */
suspend fun reformatRange(editorEntity: EditorEntity, range: TextRange, pluginScope: PluginScope): Boolean {
  val applicableFormatters = suitableFormatterDescriptorForDocument(FormatterChoosingByDocumentContext(editorEntity.document))
  val formatter = applicableFormatters.selected
  if (formatter != null && formatter.requiresSmartMode && smartModeState() != SmartModeState.RUNNING) {
    return false
  }
  if (editorEntity.document.exists()) {

    val document = editorEntity.document
    // The range is captured against the document before the async work starts, so the reformat
    // sees the captured range rather than the plain offsets.
    val capturedRange = document.asDocument().captureTextRange(range)
    // The work runs in pluginScope but is awaited, so the caller still suspends until the result
    // is known.
    return pluginScope.async {
      val reformatMode = ReformatMode.Explicit(editorEntity, capturedRange)

      reformattedNew(document, reformatMode, applicableFormatters, pluginScope)
    }.await()
  }
  return false
}

/**
 * Older presenter path. It gates on canBeFormattedLocally instead of a selected formatter, but
 * uses the same smart-mode tag and menu rule as the new path.
 */
internal fun handleOldReformatAction(
  editorEntity: EditorEntity,
  invokedFromMenu: Boolean,
  presenterScope: PresenterScope
) {
  val canBeFormattedLocally = canBeFormattedLocally(editorEntity.document)
  if (!canBeFormattedLocally) {
    presenterScope.tags += SMART_MODE_ACTION_TAG
    val showInhibitors = (smartModeState() != SmartModeState.RUNNING) && invokedFromMenu
    if (showInhibitors) return
  }

  presenterScope.callback {
    if (reformatLogger.isDebugEnabled) {
      reformatLogger.debug("action to reformat code has been triggered")
    }
    if (editorEntity.document.exists()) {
      coroutineScope.launch(block = FormatterHandleOldReformatActionClosure1x1x2(editorEntity))
    }
    else {
      if (reformatLogger.isDebugEnabled) {
        reformatLogger.debug("document does not exist, can not reformat")
      }
      propagate()
    }
  }
}

suspend fun disableIndentationSettingsSync() {
  // Throws IllegalArgumentException when any force-enable entity exists, since forced enabling
  // would override the disable.
  require(ForceEnableFormattingSettingsSyncEntity.all().isEmpty()) { "This call will have no effect, because of forced enabling" }
  change(FormatterDisableIndentationSettingsSyncClosure3)
}

suspend fun forceEnableIndentationSettingsSync() {
  change(FormatterForceEnableIndentationSettingsSyncClosure2)
}

/**
 * Only explicit reformats, which are tied to an editor, may show dialogs; implicit ones never do.
 */
val ReformatMode.mayShowDialogs: Boolean
  get() {
    return when (this) {
      is ReformatMode.Explicit -> true
      ReformatMode.Implicit -> false
    }
  }

val ReformatMode.editorIfExists: EditorEntity?
  get() {
    return when (this) {
      is ReformatMode.Explicit -> editorEntity
      ReformatMode.Implicit -> null
    }
  }

/**
 * For explicit mode, the editor's document and the given document must share an eid, otherwise
 * require throws. Implicit mode accepts any document.
 */
fun ReformatMode.validateDocument(document: DocumentEntity) {
  when (this) {
    ReformatMode.Implicit -> {}
    is ReformatMode.Explicit ->
      require(editorEntity.document.eid == document.eid) { "The passed editor and document should belong to each other!" }
  }
}

/**
 * Builds the pre-call context. An editor-cancellable saga is registered only when the mode has an
 * editor. With rememberCarets set to false, the caret list is empty.
 */
suspend fun DocumentEntity.bindToEditorAndCreateReformatContext(
  mode: ReformatMode,
  rememberCarets: Boolean = true
): ReformatContext.PreCall {
  val editor = mode.editorIfExists
  val cancellableSaga =
    if (editor != null) registerAsEditorCancellableSaga(editor, false) else null

  val selectionRangesToReformat =
    this.findSelectionRangesToReformat(mode)
  val caretsToSave =
    if (rememberCarets) caretsToSave() else listOf()

  return ReformatContext.PreCall(
    mode = mode,
    caretsToSave = caretsToSave,
    selectionRangesToReformat = selectionRangesToReformat,
    cancellableSaga = cancellableSaga,
  )
}

@Deprecated("Obsolete because of FleetBackendFormatter")
suspend fun reformatWithFleetOnBackend(
  document: DocumentEntity,
  reformatMode: ReformatMode,
  extraTools: List<ExternalFormattingTool>,
): Boolean {
  val selectedService = FleetFormatterApiFormatterAdapter.pickFirstFormatterService(document)
  if (reformatLogger.isDebugEnabled) {
    reformatLogger.debug("reformatWithBackend# found this FormatterService $selectedService")
  }
  // The entities that are not null are passed to tryWithEntities. If the block fails,
  // successOrNull gives null and the function returns false.
  return tryWithEntities(
    *listOfNotNull(
      document,
      selectedService?.provider,
      reformatMode.editorIfExists,
    ).toTypedArray()
  ) {
    val reformatPreCall =
      document.bindToEditorAndCreateReformatContext(reformatMode)

    // retry re-runs the backend request; a null result means no operation came back.
    val backendOperationPromise = retry(
      FormatterReformatWithFleetOnBackendResultBackendOperationClosure1x1(selectedService, document, reformatPreCall, extraTools)
    )
    if (backendOperationPromise != null) {
      if (reformatLogger.isDebugEnabled)
        reformatLogger.debug("reformatWithBackend# applying a backend operation")
      applyOperationToDocument(document, reformatPreCall.withResult(backendOperationPromise))
      true
    }
    else {
      // With no operation to apply, the saga registered for the editor is cleaned up in a change
      // block so it does not stay registered.
      reformatPreCall.cancellableSaga?.let { saga ->
        change(FormatterReformatWithFleetOnBackendResultClosure1x1x1(saga))
      }
      if (reformatLogger.isDebugEnabled)
        reformatLogger.debug("reformatWithBackend# got no backend operation")
      false
    }
  }.also {
    if (reformatLogger.isDebugEnabled)
      reformatLogger.debug("reformatWithBackend# result is $it.")
  }.successOrNull ?: false
}

private suspend fun optimizeImports(actionContext: ActionContext) {
  // The action's requirements include the editor entity key; the !! throws if it is missing
  // anyway.
  val editorEntity = actionContext.editorEntity!!

  // Returns silently when there is no single formatter service or it exposes no api.
  val formatterService = singleService(FormatterApi, editorEntity) ?: return
  val formatter = formatterService.api ?: return
  val cancellableSaga = registerAsEditorCancellableSaga(editorEntity, false)
  val optimizeImportsOperation = formatter.optimizeImports(editorEntity.document.location())
  val reformatPreCall =
    ReformatContext.WithResult(ReformatMode.Explicit(editorEntity, null), listOf(), listOf(), cancellableSaga, optimizeImportsOperation)
  applyOperationToDocument(editorEntity.document, reformatPreCall)
}
