/*
 * Wires AI completion into the host when the plugin loads. It first builds A/B test user info from
 * an anonymized machine id, if the coroutine context has one. It then registers action ids, the
 * two jet providers, completion and ML event reporting, two debug views, an inline completion
 * contributor, settings and a toggle action. The companion object serves as the plugin's key.
 */
package fleet.aiCompletion.frontend

import fleet.aiCompletion.frontend.debug.registerCompletionHistoryView
import fleet.aiCompletion.frontend.debug.registerCompletionInvocationView
import fleet.aiCompletion.frontend.jet.registerJetAllProvider
import fleet.aiCompletion.frontend.jet.registerJetHclProvider
import fleet.dock.connectors.anonymizedMachineIdGenerator
import fleet.frontend.actions.actions
import fleet.frontend.code.inlineCompletion.inlineCompletionContributor
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import kotlin.Unit

public class AiCompletionPlugin : Plugin<Unit> {

  override val key: Plugin.Key<Unit> = AiCompletionPlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {
    // setting up ab test experiments
    val anonymizedMachineIdGenerator = contributorScope.coroutineContext[anonymizedMachineIdGenerator]?.value
    val abUserInfo = ABUserInfo.build(anonymizedMachineIdGenerator)

    registerAiActionIds()
    registerJetHclProvider()
    registerJetAllProvider()

    registerCompletionEvents()
    registerMLCompletionEvents()

    registerCompletionHistoryView(pluginScope)
    registerCompletionInvocationView(pluginScope)
    // The contributor gets the abUserInfo built above, so experiment assignment is decided once
    // per load.
    inlineCompletionContributor("AI Completion", AiInlineCompletionContributor(abUserInfo))

    registerAiCompletionSettings(pluginScope)

    actions(this,
      createToggleAiCompletionAction()
    )
  }


  public companion object : Plugin.Key<Unit>
}
