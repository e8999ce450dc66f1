/*
 * Renders a search field that takes up the row's remaining width. For the entered text, it builds
 * a case-insensitive pattern, finds a node by prefix starting from the node at the entity's
 * current location, and navigates the model there.
 */
package fleet.reporting.fahrplan.ui

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.Modifier
import fleet.compose.theme.text.LocalTextMatching
import fleet.compose.theme.text.TextMatching
import fleet.frontend.icons.IconKeys
import elnovia.ElnoviaContext
import elnovia.ui.components.textInput
import elnovia.ui.components.textInputModel

internal class FahrplanViewFahrplanViewClosure2x1x2x1x1(
    private val model: FahrplanModel,
    private val fahrplanEntity: FahrplanEntity,
) : @Composable (RowScope) -> Unit {
    @Composable override fun invoke(scope: RowScope) {
        val textMatching = with(scope) { LocalTextMatching.current }
        // The cast requires the row scope to also be an ElnoviaContext.
        val context = scope as ElnoviaContext
        val textInputModel = context.textInputModel("") { text ->
            val matching = textMatching.forPattern("*$text", TextMatching.CaseSensitivity.None)
            val currentLocation = fahrplanEntity.currentLocation
            // With no current location, the start position passed to nodeByPrefix is null.
            val currentPosition = currentLocation?.let { model.fahrplan[it] }
            val match = model.nodeByPrefix(matching, currentPosition)
            // When nothing matches, navigation is left unchanged.
            if (match != null) {
                model.navigateTo(match.id)
            }
        }
        context.textInput(textInputModel, IconKeys.search, with(scope) { Modifier.weight(1f) })
    }

}
