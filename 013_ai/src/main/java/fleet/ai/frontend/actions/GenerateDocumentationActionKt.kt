/*
 * Defines the editor action that has the AI service write a new documentation comment for the
 * declaration at the caret, or rewrite the one it already has. The action builder checks
 * applicability, whether the document is writable and whether the user is logged in, and attaches
 * a callback only after all of these pass. That callback starts a saga that gets the cloud
 * configuration and finds the declaration and any existing comment. It then prepares the
 * generation inside a change and sends the request through a client. If getting the configuration
 * fails, the saga shows the auth error dialog instead.
 */
package fleet.ai.frontend.actions

import fleet.ai.frontend.AiActions
import fleet.ai.frontend.aiActionPresentation
import fleet.ai.frontend.api.Result
import fleet.ai.frontend.api.cloud.obtainGrazieCloudConfiguration
import fleet.ai.frontend.api.cloud.withActiveGrazieConfiguration
import fleet.ai.frontend.api.cloud.withGrazieClient
import fleet.ai.frontend.api.internal.AiReports
import fleet.ai.frontend.auth.showAiAuthErrorDialog
import fleet.ai.frontend.editor.AiUndoGroupKey
import fleet.ai.frontend.editor.DocumentationCommentHandler
import fleet.ai.frontend.editor.findDeclarationUnderCaret
import fleet.ai.frontend.editor.findDocumentationCommentHandler
import fleet.ai.frontend.editor.findDocumentationCommentUnderCaret
import fleet.ai.frontend.editor.initRewriteDocumentation
import fleet.ai.frontend.editor.initWriteDocumentation
import fleet.ai.frontend.editor.requestAi
import fleet.ast.NodeWithAspect
import fleet.common.document.EditorEntity
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.ai.aiIsLoggedIn
import fleet.frontend.fus.ReportUtil
import fleet.frontend.lang.PresentableNodeAspect
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.util.Random
import fleet.util.UID
import elnovia.model.Action
import elnovia.model.buildAction

internal fun generateDocumentationAction(pluginScope: PluginScope): Action =
  buildAction(AiActions.GenerateDocumentation.trigger, AiActions.GenerateDocumentation.name) {
    val editorReq = required(FleetDataKeys.lastEditorEntity)
    dynamic {
      val editor = getValue(editorReq)

      // An inapplicable editor hides the action. The read-only and logged-out cases below leave it
      // visible but return before a callback is attached.
      if (!isGenerateDocumentationActionApplicable(editor)) {
        hidden = true
        return@dynamic
      }

      if (!editor.document.writable) {
        name = "$name (Read only)"
        return@dynamic
      }

      // Returning here skips both aiActionPresentation and the callback.
      if (!aiIsLoggedIn()) return@dynamic

      aiActionPresentation(this)

      callback {
        generateDocumentationActionRun(pluginScope, editor)
      }
    }
  }

/**
 * The action applies only when the text is non-empty, a documentation comment handler exists for
 * the editor, and findDeclaration resolves a declaration.
 */
internal fun isGenerateDocumentationActionApplicable(editor: EditorEntity): Boolean {
  if (isEmptyText(editor)) return false
  val docCommentHandler = findDocumentationCommentHandler(editor) ?: return false
  findDeclaration(editor, docCommentHandler) ?: return false
  return true
}

internal fun generateDocumentationActionRun(pluginScope: PluginScope, editor: EditorEntity) {
  pluginScope.saga(editor) {
    when (val configurationResult = obtainGrazieCloudConfiguration()) {
      is Result.Ok          -> {
        val configuration = configurationResult.value
        withActiveGrazieConfiguration(configuration) {
          // The handler and declaration are looked up again inside the saga rather than reused
          // from the applicability check. If either is missing, the saga ends without showing any
          // dialog.
          val docCommentHandler = findDocumentationCommentHandler(editor)
                                  ?: return@withActiveGrazieConfiguration
          val declaration = findDeclaration(editor, docCommentHandler)
                            ?: return@withActiveGrazieConfiguration
          // An existing comment on the declaration is rewritten instead of writing a new one
          val documentationToRewrite = docCommentHandler.findDocumentationCommentForDeclaration(
            declaration)
          // The same session ID is logged by the reporter and passed into the init call. The
          // random undo group key is handed to that call as well.
          val session = UID.random()
          val reporter = AiReports.GenerateDocumentation(ReportUtil.getLanguageId(editor.document))
          val undoGroupKey = AiUndoGroupKey(Random.nextLong())
          reporter.logNew(session)
          // The change block yields whichever init result applies; a null result means there is
          // nothing to send.
          val preparedCodeGeneration = change {
            if (documentationToRewrite == null) {
              initWriteDocumentation(editor, docCommentHandler, declaration, session, reporter, undoGroupKey)
            }
            else {
              initRewriteDocumentation(editor, docCommentHandler, declaration, documentationToRewrite, session,
                                       reporter, undoGroupKey)
            }
          }

          // Stopping here on null means no Grazie client is opened.
          preparedCodeGeneration ?: return@withActiveGrazieConfiguration
          withGrazieClient(configuration) { client ->
            requestAi(pluginScope, client, preparedCodeGeneration)
          }
        }
      }
      is Result.Error -> change {
        // On the configuration error path, the auth error dialog is shown inside a change.
        showAiAuthErrorDialog(configurationResult.error)
      }
    }
  }
}

/**
 * Prefers the declaration that belongs to the documentation comment under the caret. It falls back
 * to the declaration under the caret when there is no comment there or the comment maps to no
 * declaration.
 */
private fun findDeclaration(editor: EditorEntity, docCommentHandler: DocumentationCommentHandler): NodeWithAspect<PresentableNodeAspect>? {
  return findDocumentationCommentUnderCaret(editor, docCommentHandler)?.let { docComment ->
                 docCommentHandler.findDeclarationForDocumentationComment(docComment)
               }
         ?: findDeclarationUnderCaret(editor)
}
