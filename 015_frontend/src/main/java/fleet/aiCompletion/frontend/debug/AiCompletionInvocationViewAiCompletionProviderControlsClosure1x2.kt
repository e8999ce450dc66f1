/*
 * A composable function object that, when invoked with an ElnoviaContext, lays out two vertically
 * centred rows separated by a spacer of height SPACE. It holds the provider settings, plugin scope
 * and provider entity and passes them on at each invocation. The first row's content is built from
 * the settings and scope, and the second row's from the entity, settings and scope.
 */
package fleet.aiCompletion.frontend.debug

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import fleet.aiCompletion.frontend.AiCompletionProviderEntity
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext

/**
 * Implements the composable lambda type directly, so an instance can be passed wherever a
 * composable over ElnoviaContext is expected.
 */
internal class AiCompletionInvocationViewAiCompletionProviderControlsClosure1x2(
    private val providerSettings: AiCompletionProviderSettingsEntity,
    private val pluginScope: PluginScope,
    private val providerEntity: AiCompletionProviderEntity
) : @Composable (ElnoviaContext) -> Unit {

    @Composable override fun invoke(section: ElnoviaContext) {
        // The rows and spacer are emitted within the given context.
        with(section) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                content = AiCompletionInvocationViewAiCompletionProviderControlsClosure1x2x1(providerSettings, pluginScope)
            )
            Spacer(Modifier.height(SPACE))
            Row(
                verticalAlignment = Alignment.CenterVertically,
                content = AiCompletionInvocationViewAiCompletionProviderControlsClosure1x2x2(
                    providerEntity,
                    providerSettings,
                    pluginScope
                )
            )
        }
    }
}
