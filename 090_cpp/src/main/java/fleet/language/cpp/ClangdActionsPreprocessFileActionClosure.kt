/*
 * Defines a smart-mode action, also found by the aliases clangd and preprocess, that asks clangd
 * to preprocess the last edited file and shows the output in a scratch editor in the current
 * window. The callback gets the file from the editor's document and queries each ClangdApi service
 * in turn. If none of them answers, it logs a warning and stops.
 */
package fleet.language.cpp

import fleet.common.document.documentFileEntity
import fleet.common.services.services
import fleet.cpp.common.ClangPreprocessResult
import fleet.cpp.common.ClangdApi
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.editor.scratch.openScratchEditor
import fleet.frontend.layout.ShowOpts
import fleet.plugins.smartMode.frontend.smartModeCallback
import elnovia.model.ActionBuilder
import elnovia.model.Presenter

internal object ClangdActionsPreprocessFileActionClosure : (ActionBuilder) -> Presenter {
  override fun invoke(it: ActionBuilder): Presenter {
    it.nameAliases("clangd", "preprocess")
    val editorEntityDataKey = it.required(FleetDataKeys.lastEditorEntity)
    val window = it.required(FleetDataKeys.window)
    return it.smartModeCallback {
      val editorEntity = getValue(editorEntityDataKey)
      // A document without a file entity has no address to preprocess, so the callback exits
      // without a warning.
      val fileAddress = editorEntity.document.documentFileEntity?.fileAddress ?: return@smartModeCallback

      // The first service that yields a result wins
      var preprocessResult: ClangPreprocessResult? = null
      for (service in services(ClangdApi, editorEntity)) {
        preprocessResult = service.api.preprocess(fileAddress)
        if (preprocessResult != null) break
      }

      if (preprocessResult == null) {
        ClangdActionsLogger.logger.warn("Nothing returned from ClangdService in preprocess file action")
        return@smartModeCallback
      }

      openScratchEditor(preprocessResult.ppOutput, showOpts = ShowOpts(window = getValue(window)))
    }
  }
}
