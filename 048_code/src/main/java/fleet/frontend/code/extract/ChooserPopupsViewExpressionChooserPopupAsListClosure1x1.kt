/*
 * Builds the body of a chooser popup in a column. It resolves the entity's registered list-model
 * constructor and builds the model. It then lays out a 4 dp spacer, the centered title, another 4
 * dp spacer and the list, each in its own runtime scope numbered 483 to 486.
 */
package fleet.frontend.code.extract

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import fleet.compose.theme.text.ElnoviaParagraphStyle
import elnovia.ElnoviaContext
import elnovia.impl.Runtime
import elnovia.ui.components.list.listView

internal class ChooserPopupsViewExpressionChooserPopupAsListClosure1x1(
    private val chooserEntity: ChooserPopupEntity<*>
) : @Composable (ColumnScope) -> Unit {
    @Composable override fun invoke(column: ColumnScope) {
        // A null constructor means the entity's popup has no registration, and this is reported as
        // an IllegalArgumentException before anything is drawn.
        val modelConstructor = chooserEntity.getChooserPopup() ?: throw IllegalArgumentException("$chooserEntity is not registered")
        // The model is built outside any runtime scope, before the layout calls.
        val model = modelConstructor(
            column as ElnoviaContext,
            chooserEntity
        )
        Runtime.enterScope(column as ElnoviaContext, 483)
        column.Spacer(modifier = Modifier.height(4.dp))
        Runtime.exitScope(column)
        Runtime.enterScope(column, 484)
        column.UiText(paragraphStyle = ElnoviaParagraphStyle.centered, text = chooserEntity.title)
        Runtime.exitScope(column)
        Runtime.enterScope(column, 485)
        column.Spacer(modifier = Modifier.height(4.dp))
        Runtime.exitScope(column)
        Runtime.enterScope(column, 486)
        column.listView(model = model, autoFocus = true)
        Runtime.exitScope(column)
    }
}
