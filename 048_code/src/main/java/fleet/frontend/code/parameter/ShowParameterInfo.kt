/*
 * Shows, refreshes and closes parameter-info popups for an editor, keeping their state in
 * ParameterInfoEntity records. performShowParameterInfo anchors an offset, asks a ParameterInfoApi
 * service for results with retry, and records them inside a database change. newParameterInfoState
 * stores the service provider on the entity so that updateShowParameterInfo can later query the
 * same provider for the current caret offset. updateShowParameterInfo then replaces the stored
 * results or deletes the entity. parameterInfoExtensions registers a typing hook plus show and
 * close actions that drive these functions.
 */
package fleet.frontend.code.parameter

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.exists
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.EditorEntity
import fleet.common.document.LocalAnchor
import fleet.common.document.createAnchor
import fleet.common.services.singleService
import fleet.common.topology.Service
import fleet.common.topology.service
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.editorEntity
import fleet.frontend.actions.intentDynamic
import fleet.frontend.actions.actions
import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.editor.actions.EditorTypingHookEntity
import fleet.frontend.editor.components.EditorPopupEntity
import fleet.frontend.editor.multiCaret
import fleet.frontend.editor.registerAsEditorCancellableSaga
import fleet.frontend.smartMode.runOrShowDialogIfIndexing
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.withEntities
import fleet.plugins.smartMode.frontend.smartModeAction
import fleet.protocol.code.parameterInfo.ParameterInfoApi
import fleet.protocol.code.parameterInfo.ParameterInfoResult
import fleet.rpc.core.retry
import elnovia.model.ActionId
import elnovia.model.ActionPresentation
import elnovia.model.CommonTrigger
import elnovia.model.buildAction
import elnovia.model.sagaAction

internal suspend fun performShowParameterInfo(editor: EditorEntity, autoPopup: Boolean = false) {
  withEntities(editor) {

    // Only a manually invoked popup is tied to the editor's cancellation; an auto popup is not
    // registered.
    if (!autoPopup) editor.registerAsEditorCancellableSaga()

    // A null anchor from this change ends the call without querying any service.
    val originalOffsetAnchor = change(ShowParameterInfoPerformShowParameterInfoAnchorClosure2x1(editor))
      ?: return@withEntities

    // Fallback text used only when no service exists and the request was manual.
    val result = "Parameter info is not available"

    val service = singleService(ParameterInfoApi, editor)
    val paramInfos = if(service == null) {
      // With no service, an auto popup shows nothing, while a manual request still gets one entry
      // carrying the unavailable message.
      if (autoPopup) return@withEntities else listOf(ParameterInfoResult(result))
    } else {
      retry(ShowParameterInfoPerformShowParameterInfoParamInfosClosure2x1(originalOffsetAnchor, service, editor))
    }

    change(ShowParameterInfoPerformShowParameterInfoClosure2x1(editor, paramInfos, service, originalOffsetAnchor))
  }

}

internal suspend fun updateShowParameterInfo(parameterInfoEntity: ParameterInfoEntity) {
  val editor = parameterInfoEntity.editor
  val document = editor.document

  // The anchor marks the primary caret's offset, so it can track later document edits during the
  // query.
  val anchor = change {
    val currentOffset = editor.multiCaret.primaryCaret.position.offset
    createAnchor(parameterInfoEntity.document, currentOffset)
  }

  // The provider saved on the entity is used, not a fresh lookup; a null provider leads to an
  // empty result below.
  val service = getParameterInfoService(parameterInfoEntity)

  val paramInfos = if(service == null) emptyList() else retry {
    // Offsets are read inside retry, so each attempt sees the anchors' current positions.
    val originalOffset = parameterInfoEntity.anchor.offset
    val offset = anchor.offset
    runOrShowDialogIfIndexing(
      "Parameter info",
      ShowParameterInfoUpdateShowParameterInfoParamInfosClosure1x1(service, document, offset, originalOffset)
    ) ?: emptyList()
  }

  change {
    // Empty results close the popup, including the no-service case; a deleted entity is never
    // written to.
    if (parameterInfoEntity.exists() && paramInfos.isNotEmpty()) {
      parameterInfoEntity[ParameterInfoEntity.infosAttr] = paramInfos
    }
    else {
      parameterInfoEntity.delete()
    }
  }
}

internal fun ChangeScope.closeParameterInfo(editor: EditorEntity) {
  // Matches are collected into a set first, so deletions run only after the query has been fully
  // read.
  entities(EditorComponentEntity.editorAttr, editor).filterIsInstance<ParameterInfoEntity>().toSet().forEach {
    it.delete()
  }
}

internal fun ChangeScope.newParameterInfoState(
  editor: EditorEntity,
  service: Service<ParameterInfoApi>?,
  paramInfos: List<ParameterInfoResult>,
  originalOffsetAnchor: LocalAnchor,
): ParameterInfoEntity {
  return new(ParameterInfoEntity) {
    it[DocumentComponentEntity.documentAttr] = editor.document
    it[ParameterInfoEntity.infosAttr] = paramInfos
    // New popups start in the collapsed state.
    it[ParameterInfoEntity.showAllAttr] = false
    it[EditorPopupEntity.anchorAttr] = originalOffsetAnchor
    it[EditorComponentEntity.editorAttr] = editor
    // A null service stores a null provider, which later makes getParameterInfoService return
    // null.
    it[ParameterInfoEntity.parameterInfoServiceProviderAttr] = service?.provider
  }
}

private fun getParameterInfoService(parameterInfoEntity: ParameterInfoEntity): ParameterInfoApi? {
  val parameterInfoServiceProvider = parameterInfoEntity.parameterInfoServiceProvider
  return if (parameterInfoServiceProvider != null) {
    // This yields null if the provider no longer offers ParameterInfoApi.
    parameterInfoServiceProvider.service(ParameterInfoApi)?.api
  }
  else {
    null
  }
}

fun ContributionScope.parameterInfoExtensions() {
  new(EditorTypingHookEntity) {
    // The priority value orders this hook relative to other typing hooks.
    it[EditorTypingHookEntity.priorityAttr] = 200
    it[EditorTypingHookEntity.hookAttr] = ShowParameterInfoTypingHook()
  }

  actions(

    smartModeAction(
      identifier = ActionId("editor/show-parameter-info"),
      perform = sagaAction { context ->
        val editorEntity = context.editorEntity!!
        // The requirements declare editorEntity, so the non-null assertion above relies on that
        // key being present.
        performShowParameterInfo(editorEntity)
      },
      defaultPresentation = ActionPresentation("Show Parameter Info"),
      requirements = setOf(FleetDataKeys.editorEntity),
      aliases = setOf(CommonTrigger.ShowParameterInfo)
    ),

    buildAction(
      actionId = ActionId("editor/close-parameter-info"),
      text = "Close Parameter Info"
    ) {
      val editor = required(FleetDataKeys.editorEntity)
      // Closing is bound to the common Cancel trigger.
      shortcut(CommonTrigger.Cancel)
      intentDynamic(ShowParameterInfoParameterInfoExtensionsClosure3x1(editor, this@parameterInfoExtensions))
    }
  )
}
