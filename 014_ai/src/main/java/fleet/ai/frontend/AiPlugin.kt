/*
 * Registers, during a single plugin load, everything the AI frontend contributes: the logged-in
 * status checks, chat and daemon setup, background workers, settings, actions, key-boundable
 * action ids, and renderers for dialogs, entities, interlines, inlays and gutter widgets. Most
 * contributions receive the shared pluginScope. Some are gated by runtime flags: internal mode,
 * test mode and whether the applier is enabled. The companion object doubles as the plugin's key.
 */
package fleet.ai.frontend

import fleet.ai.common.prompts.registerModelHolderWorker
import fleet.ai.frontend.actions.askAboutCode
import fleet.ai.frontend.actions.aiChatCommandAction
import fleet.ai.frontend.actions.aiProjectFilePreview
import fleet.ai.frontend.actions.aiProjectTabAction
import fleet.ai.frontend.actions.explainCommit
import fleet.ai.frontend.actions.explainSelectedCode
import fleet.ai.frontend.actions.findErrors
import fleet.ai.frontend.actions.generateCodeAction
import fleet.ai.frontend.actions.generateDocumentationAction
import fleet.ai.frontend.actions.hideInlineAiPrompt
import fleet.ai.frontend.actions.localProjectDeployAction
import fleet.ai.frontend.actions.registerUpdateSummaryProvider
import fleet.ai.frontend.actions.showInlineAiPrompt
import fleet.ai.frontend.api.cloud.isAiLicenseActive
import fleet.ai.frontend.api.cloud.isJetBrainsLicense
import fleet.ai.frontend.api.cloud.registerGrazieCloudUrlWorker
import fleet.ai.frontend.api.cloud.registerJbaStatusWorker
import fleet.ai.frontend.api.cloud.registerQuotaUpdateWorker
import fleet.ai.frontend.api.internal.aiChatEntrypoint
import fleet.ai.frontend.api.internal.registerFileTypesReporting
import fleet.ai.frontend.auth.AiAuthErrorEntity
import fleet.ai.frontend.auth.aiAuthErrorDialog
import fleet.ai.frontend.auth.aiAuthErrorDialogKey
import fleet.ai.frontend.auth.aiLicensePlaqueRenderer
import fleet.ai.frontend.auth.authenticationActions
import fleet.ai.frontend.auth.loginOrRegisterAction
import fleet.ai.frontend.auth.enterprise.registerTbeAuthentication
import fleet.ai.frontend.editor.AiStopGenerationGutterWidget
import fleet.ai.frontend.editor.GenerateDocumentationInlay
import fleet.ai.frontend.editor.PromptInterlineEntity
import fleet.ai.frontend.editor.ReviewGeneratedFragmentInterlineEntity
import fleet.ai.frontend.editor.applySnippetToFileAction
import fleet.ai.frontend.editor.aiStopGenerationGutterWidgetView
import fleet.ai.frontend.editor.generateDocumentationInlay
import fleet.ai.frontend.editor.promptInterlineEntityView
import fleet.ai.frontend.editor.registerAiDaemon
import fleet.ai.frontend.editor.registerAiFileNameSuggester
import fleet.ai.frontend.editor.registerGenerateDocumentationInlays
import fleet.ai.frontend.editor.reviewGeneratedFragmentInterlineView
import fleet.ai.frontend.markdown.registerSimpleMarkdownGalleryExamples
import fleet.ai.frontend.providers.document.registerProvidedDocumentCaching
import fleet.ai.frontend.reporting.registerAiEvents
import fleet.ai.frontend.reporting.registerAiReporting
import fleet.ai.frontend.search.registerEmbeddingsSearch
import fleet.ai.frontend.settings.isApplierEnabled
import fleet.ai.frontend.terminal.aiTerminal
import fleet.ai.frontend.testspark.actions.generateUnitTestsWithLLM
import fleet.ai.frontend.vcs.suggestCommitMessage
import fleet.authentication.FleetLicensePlaqueRenderer
import fleet.common.ai.aiLoggedInStatus
import fleet.common.isInternalMode
import fleet.frontend.actions.actionOwners
import fleet.frontend.actions.actions
import fleet.frontend.actions.registerKeyBoundableAction
import fleet.frontend.dialogRenderer
import fleet.frontend.entityInterlineRenderer
import fleet.frontend.entityRenderer
import fleet.frontend.gutterWidgetRenderer
import fleet.frontend.inlayRenderer
import fleet.frontend.settings.settings
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.preferences.isFleetTestMode

class AiPlugin : Plugin<Unit> {
  /**
   * Runs as an extension on ContributionScope, so the bare calls such as actions, settings and new
   * are all contributions made through that scope.
   */
  override fun ContributionScope.load(pluginScope: PluginScope) {
    // Both license checks are passed as lambdas, so they run whenever aiLoggedInStatus invokes
    // them rather than once here at load.
    aiLoggedInStatus({ isAiLicenseActive() }, { isJetBrainsLicense() })

    aiAnnouncementViaChat()
    aiChatEntrypoint(pluginScope)
    registerAiDaemon(pluginScope)

    aiTerminal()

    registerSimpleMarkdownGalleryExamples()
    registerAiActionIds()
    registerAiEvents()
    registerAiReporting()
    registerFileTypesReporting()

    registerUpdateSummaryProvider(pluginScope)
    registerTbeAuthentication()
    registerAiFileNameSuggester(pluginScope)
    registerGenerateDocumentationInlays(pluginScope)

    registerEmbeddingsSearch()

    registerProvidedDocumentCaching()

    registerModelHolderWorker()

    settings(AiPluginLoadClosure3)
    // Applied only when internal mode is on and test mode is off, so test runs never get this
    // extra settings contribution.
    if (isInternalMode() && !isFleetTestMode())
      settings(AiPluginLoadClosure4)

    // Checked once while loading, so applySnippetToFileAction is added only if the applier was
    // enabled at that moment.
    if (isApplierEnabled()) {
      actions(
        applySnippetToFileAction(pluginScope),
      )
    }

    registerJbaStatusWorker()
    registerQuotaUpdateWorker()
    registerGrazieCloudUrlWorker()

    // Creates a plaque renderer entity whose key attribute is the literal "AI" and whose renderer
    // is aiLicensePlaqueRenderer().
    new(FleetLicensePlaqueRenderer) {
      it[FleetLicensePlaqueRenderer.keyAttr] = "AI"
      it[FleetLicensePlaqueRenderer.rendererAttr] = aiLicensePlaqueRenderer()
    }

    actions(
      generateCodeAction(pluginScope),
      generateDocumentationAction(pluginScope),
      showInlineAiPrompt(pluginScope),
      hideInlineAiPrompt(pluginScope),
      explainSelectedCode(pluginScope),
      askAboutCode(pluginScope),
      findErrors(pluginScope),

      explainCommit(pluginScope),
      suggestCommitMessage(pluginScope),

      loginOrRegisterAction(),

      generateUnitTestsWithLLM(pluginScope),

      aiProjectFilePreview(pluginScope),

      aiChatCommandAction(pluginScope),

      localProjectDeployAction(pluginScope),
    )

    // aiProjectTabAction returns a collection, so it is spread into the vararg of actions with
    // toTypedArray.
    actions(*aiProjectTabAction(pluginScope).toTypedArray())

    authenticationActions(pluginScope)

    actionOwners(AiPluginLoadClosure6)

    // These four AiActionIds are registered as key-boundable, separately from the actions
    // contributed above.
    registerKeyBoundableAction(AiActionIds.copySnippet)
    registerKeyBoundableAction(AiActionIds.pasteToTerminal)
    registerKeyBoundableAction(AiActionIds.newFileFromSnippet)
    registerKeyBoundableAction(AiActionIds.toggleAttachmentsPopup)

    // Binds the connection error banner dialog key to the two closures as they stand.
    dialogRenderer(connectionErrorBannerDialogKey, AiPluginLoadClosure7, AiPluginLoadClosure8)

    // Dialogs opened under aiAuthErrorDialogKey render through aiAuthErrorDialog with the entity's
    // userEntity. The entityRenderer below sends an AiAuthErrorEntity to the same function
    // directly, so both routes share one view.
    dialogRenderer(aiAuthErrorDialogKey, AiPluginLoadClosure9) { entity, _ ->
      aiAuthErrorDialog(entity.userEntity)
    }

    entityRenderer(AiAuthErrorEntity::class) { entity, _ ->
      aiAuthErrorDialog(entity)
    }

    // Both interline renderers forward the editor metadata along with the interline entity to
    // their view functions.
    entityInterlineRenderer(PromptInterlineEntity::class) { interline, editorMeta ->
      promptInterlineEntityView(interline, editorMeta)
    }

    entityInterlineRenderer(ReviewGeneratedFragmentInterlineEntity::class) { interline, editorMeta ->
      reviewGeneratedFragmentInterlineView(interline, editorMeta)
    }

    // The inlay renderer ignores its input, so every GenerateDocumentationInlay gets the same
    // generateDocumentationInlay() view.
    inlayRenderer(GenerateDocumentationInlay::class) {
      generateDocumentationInlay()
    }

    // Only the widget is used; the other two renderer arguments are ignored.
    gutterWidgetRenderer(AiStopGenerationGutterWidget::class) { widget, _, _ ->
      aiStopGenerationGutterWidgetView(widget)
    }

    // Gated by internal mode alone, with no test-mode check, unlike the internal settings
    // contribution above.
    if (isInternalMode()) {
      deleteChatsWithProblems(pluginScope)
    }
  }

  /**
   * Hands AiPluginDeleteChatsWithProblemsClosure to pluginScope.changeAsync instead of calling it
   * inline during load.
   */
  private fun deleteChatsWithProblems(pluginScope: PluginScope) {
    pluginScope.changeAsync(AiPluginDeleteChatsWithProblemsClosure)
  }

  /**
   * The companion object is itself a Plugin.Key<Unit>, so the class name AiPlugin can be used
   * directly wherever the key is needed.
   */
  override val key: Plugin.Key<Unit> = Companion

  companion object : Plugin.Key<Unit>
}
