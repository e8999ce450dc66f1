/*
 * Renders one row that reports whether a provider accepts the given completion data. The closure
 * holds the provider and the data, and it calls applicable(data) on every invocation instead of
 * caching the result. The answer is shown in code style, in the primary text colour when true and
 * the dimmed colour when false.
 */
package fleet.aiCompletion.frontend.debug

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.aiCompletion.frontend.AiCompletionData
import fleet.aiCompletion.frontend.AiCompletionProviderEntity
import fleet.compose.theme.components.UiText
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.util.openmap.BoundedOpenMap

internal class AiCompletionInvocationViewAiCompletionProviderControlsClosure1x1x1(
    private val providerEntity: AiCompletionProviderEntity,
    private val data: BoundedOpenMap<AiCompletionData, Any>
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(row: RowScope) {
        val isApplicable = providerEntity.provider.applicable(data)
        // Running the body with the row as receiver lets these children use RowScope modifiers.
        with(row) {
            UiText("Is applicable:")
            Spacer(Modifier.width(8.dp))
            UiText(isApplicable.toString(),
                styleKey = TextStyleKeys.code,
                color = if (isApplicable) getTheme().get(ThemeKeys.textPrimary) else getTheme().get(ThemeKeys.textDimmed))
        }
    }
}
