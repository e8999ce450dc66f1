/*
 * Renders a table model of query results, drawing column headers as header3 text and each cell as
 * its toString form, both with 2 dp padding.
 */
package fleet.plugins.devkit.frontend.db

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import elnovia.ElnoviaContext

internal object DatabaseQueryQueryResultClosure1x1 : @Composable (ElnoviaContext, State<TableModel<String, Any>>) -> Unit {
  @Composable override fun invoke(cellConsumer: ElnoviaContext, model: State<TableModel<String, Any>>) {
    with(cellConsumer) {
      table(
        model,
        headerRenderFn = {
          UiText(
            it,
            style = TextStyleKeys.header3,
            modifier = Modifier.padding(2.dp)
          )
        },
        renderFn = { item ->
          UiText(
            item.toString(),
            modifier = Modifier.padding(2.dp)
          )
        }
      )
    }
  }
}
