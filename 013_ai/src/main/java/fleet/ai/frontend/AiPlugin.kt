/*
 * Contributes the AI frontend to the host application in a single load pass over a
 * ContributionScope. load calls a fixed series of registration helpers for chat, the daemon, the
 * terminal, reporting, authentication and background workers. It then declares settings and
 * actions and binds entity classes to the functions that build their views. Some groups are added
 * only when a check passes while load runs: internal mode, test mode, a settings key, or
 * availability checks for project templates and Docker smart mode. Every helper that takes a
 * PluginScope receives the one passed to load.
 */
package fleet.ai.frontend

import fleet.ai.common.prompts.registerModelHolderWorker
import fleet.ai.frontend.actions.askAboutCode
import fleet.ai.frontend.actions.aiChatCommandAction
import fleet.ai.frontend.actions.aiProjectFilePreview
import fleet.ai.frontend.actions.aiProjectInDockerAction
import fleet.ai.frontend.actions.aiProjectTabAction
import fleet.ai.frontend.actions.explainCommit
import fleet.ai.frontend.actions.explainSelectedCode
import fleet.ai.frontend.actions.findErrors
import fleet.ai.frontend.actions.generateCodeAction
import fleet.ai.frontend.actions.generateDocumentationAction
import fleet.ai.frontend.actions.hideInlineAiPrompt
import fleet.ai.frontend.actions.registerUpdateSummaryProvider
import fleet.ai.frontend.actions.showInlineAiPrompt
import fleet.ai.frontend.api.cloud.isAiLicenseActive
import fleet.ai.frontend.api.cloud.registerGrazieCloudUrlWorker
import fleet.ai.frontend.api.cloud.registerJbaStatusWorker
import fleet.ai.frontend.api.cloud.registerQuotaUpdateWorker
import fleet.ai.frontend.api.internal.aiChatEntrypoint
import fleet.ai.frontend.api.internal.registerFileTypesReporting
import fleet.ai.frontend.auth.AiAuthErrorDialog
import fleet.ai.frontend.auth.aiAuthErrorDialog
import fleet.ai.frontend.auth.aiLicensePlaqueRenderer
import fleet.ai.frontend.auth.authenticationActions
import fleet.ai.frontend.auth.enterprise.registerTbeAuthentication
import fleet.ai.frontend.auth.loginOrRegisterAction
import fleet.ai.frontend.editor.AiStopGenerationGutterWidget
import fleet.ai.frontend.editor.GenerateDocumentationInlay
import fleet.ai.frontend.editor.PromptInterlineEntity
import fleet.ai.frontend.editor.ReviewGeneratedFragmentInterlineEntity
import fleet.ai.frontend.editor.aiStopGenerationGutterWidgetView
import fleet.ai.frontend.editor.applySnippetToEditorAction
import fleet.ai.frontend.editor.generateDocumentationInlay
import fleet.ai.frontend.editor.promptInterlineEntityView
import fleet.ai.frontend.editor.registerAiDaemon
import fleet.ai.frontend.editor.registerAiFileNameSuggester
import fleet.ai.frontend.editor.registerGenerateDocumentationInlays
import fleet.ai.frontend.markdown.registerSimpleMarkdownGalleryExamples
import fleet.ai.frontend.providers.document.registerProvidedDocumentCaching
import fleet.ai.frontend.reporting.registerAiEvents
import fleet.ai.frontend.reporting.registerAiReporting
import fleet.ai.frontend.search.registerEmbeddingsSearch
import fleet.ai.frontend.settings.aiSettingDebugMockAuthStatus
import fleet.ai.frontend.settings.aiSettingEnterpriseAuth
import fleet.ai.frontend.settings.aiSettingFileNameSuggestEnabled
import fleet.ai.frontend.settings.aiSettingQaSources
import fleet.ai.frontend.settings.aiSettingTerminalDisableAiHint
import fleet.ai.frontend.terminal.aiTerminal
import fleet.ai.frontend.testspark.actions.generateUnitTestsWithLLM
import fleet.ai.frontend.vcs.suggestCommitMessage
import fleet.authentication.FleetLicensePlaqueRenderer
import fleet.common.ai.aiSettingNewProjectToken
import fleet.common.ai.aiSettingNewProjectUrl
import fleet.common.ai.aiProjectTemplateAvailable
import fleet.common.ai.aiSmartModeInDockerAvailable
import fleet.common.ai.aiSnippetApplier
import fleet.common.isInternalMode
import fleet.common.settings.querySettingsKey
import fleet.frontend.actions.actionOwners
import fleet.frontend.actions.actions
import fleet.frontend.actions.registerKeyBoundableAction
import fleet.frontend.ai.aiLoggedInStatus
import fleet.frontend.entityInterlineRenderer
import fleet.frontend.entityRenderer
import fleet.frontend.gutterWidgetRenderer
import fleet.frontend.inlayRenderer
import fleet.frontend.settings.settings
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.preferences.isFleetTestMode

/**
 * Takes Unit as its type parameter, and its key is its own companion object.
 */
class AiPlugin : Plugin<Unit> {
  /**
   * Returning the companion object gives every instance of the plugin the same key.
   */
  override val key: Plugin.Key<Unit> = AiPlugin

  /**
   * Calls here without an explicit receiver, such as new, settings and actions, can use the
   * ContributionScope receiver, and pluginScope is passed on to the helpers that need it.
   */
  override fun ContributionScope.load(pluginScope: PluginScope) {
    aiAnnouncementViaChat()
    aiChatEntrypoint(pluginScope)
    registerAiDaemon(pluginScope)
    aiTerminal()
    registerSimpleMarkdownGalleryExamples()

    // Runs before the actions list and the registerKeyBoundableAction calls further down, which
    // refer to AiActionIds.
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
    // These five settings are declared in every mode, and the block below adds two more only for
    // internal builds.
    settings {
      setting(aiSettingTerminalDisableAiHint)
      setting(aiSettingQaSources)
      setting(aiSettingDebugMockAuthStatus)
      setting(aiSettingEnterpriseAuth)
      setting(aiSettingFileNameSuggestEnabled)
    }
    // Both conditions must hold, so in internal mode with the test mode flag set, the new-project
    // token and URL settings are left out.
    if (isInternalMode() && !isFleetTestMode()) {
      settings {
        setting(aiSettingNewProjectToken)
        setting(aiSettingNewProjectUrl)
      }
    }

    // The key is read once as load runs, so the snippet-apply action is added only if
    // aiSnippetApplier was on at that moment.
    if (querySettingsKey(aiSnippetApplier)) {
      actions(
        applySnippetToEditorAction(pluginScope),
      )
    }
    registerJbaStatusWorker()
    registerQuotaUpdateWorker()
    registerGrazieCloudUrlWorker()
    // Creates a FleetLicensePlaqueRenderer entity, and the lambda tags it with the key "AI" and
    // the AI plaque renderer.
    new(
      FleetLicensePlaqueRenderer,
      {
        it.set(FleetLicensePlaqueRenderer.KeyAttr, "AI")
        it.set(FleetLicensePlaqueRenderer.RendererAttr, aiLicensePlaqueRenderer())
      })
    // Core AI actions are added on every load, and every one except loginOrRegisterAction receives
    // pluginScope.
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
    )
    // The project tab, file preview and chat command actions are added only as a group, and only
    // when the project template check passes.
    if (aiProjectTemplateAvailable()) actions(
      aiProjectTabAction(pluginScope),
      aiProjectFilePreview(pluginScope),
      aiChatCommandAction(pluginScope),
    )
    // The Docker action is added only when aiSmartModeInDockerAvailable returns true during load.
    if (aiSmartModeInDockerAvailable()) {
      actions(
        aiProjectInDockerAction(pluginScope),
      )
    }
    authenticationActions(pluginScope)
    // The lambda returns a one-element list that names the chat text input as an action owner.
    actionOwners {
      listOf("ai-chat-text-input")
    }
    // These four ids are made key-bindable separately from the actions added above.
    registerKeyBoundableAction(AiActionIds.copySnippet)
    registerKeyBoundableAction(AiActionIds.pasteToTerminal)
    registerKeyBoundableAction(AiActionIds.newFileFromSnippet)
    registerKeyBoundableAction(AiActionIds.toggleAttachmentsPopup)
    // The status is passed as a lambda, so its answer comes from isAiLicenseActive each time it is
    // called rather than being fixed at load.
    aiLoggedInStatus { isAiLicenseActive() }

    // Each renderer binds one entity class to the function that builds its view, and the banner
    // view gets only the entity's actionDisplayName.
    entityRenderer(ConnectionErrorBanner::class) { entity, _ -> connectionErrorBanner(entity.actionDisplayName) }
    entityRenderer(AiAuthErrorDialog::class) { entity, _ -> aiAuthErrorDialog(entity) }
    entityInterlineRenderer(PromptInterlineEntity::class) { entity, map -> promptInterlineEntityView(entity, map) }
    // Both interline entity types share promptInterlineEntityView, which receives the entity and
    // map unchanged.
    entityInterlineRenderer(ReviewGeneratedFragmentInterlineEntity::class) { entity, map -> promptInterlineEntityView(entity, map) }
    // The inlay view is built without arguments, so nothing from the inlay entity reaches it.
    inlayRenderer(GenerateDocumentationInlay::class) { generateDocumentationInlay() }
    // The two trailing lambda parameters are ignored, so only the entity reaches the view.
    gutterWidgetRenderer(AiStopGenerationGutterWidget::class) { entity, _, _ -> aiStopGenerationGutterWidgetView(entity) }

    // Unlike the internal settings block above, this also runs when the test mode flag is set.
    if (isInternalMode()) {
      deleteChatsWithProblems(pluginScope)
    }
  }

  /**
   * Called from load only in internal mode.
   */
  private fun deleteChatsWithProblems(pluginScope: PluginScope) {
    // Runs as one asynchronous change: every chat whose stored messages can no longer be read is
    // deleted in the transaction that found it.
    pluginScope.changeAsync(DeleteChatsWithProblems)
  }

  /**
   * The companion object serves as the plugin's key and is returned by key above.
   */
  companion object : Plugin.Key<Unit>
}
