/*
 * Composable header that shows an entity's identity, numeric id and presentable partition on one
 * multiline header2 text.
 */
package fleet.plugins.devkit.frontend.db

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import elnovia.ElnoviaContext

internal class DatabaseViewerEntityEntityDataViewClosure1x1x1(
    private val identity: String,
    private val entityId: Int,
) : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(context: ElnoviaContext) {
        val partition: String = presentablePartition(entityId)
        // For identity "Foo" and id 42 this renders "Foo [42] (" then the partition text and ")".
        context.UiText("$identity [$entityId] ($partition)",
                       style = TextStyleKeys.header2,
                       paragraphStyle = ElnoviaParagraphStyle.multiline)
    }
}
