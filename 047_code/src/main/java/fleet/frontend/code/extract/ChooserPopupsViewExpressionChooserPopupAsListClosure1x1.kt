/*
 * Fills the column of a chooser popup. It looks up the popup's registered model constructor and
 * builds a list model from it, then lays out a centered title between two 4 dp spacers, followed
 * by the list, which requests focus.
 */
package fleet.frontend.code.extract

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.UiText
import fleet.compose.theme.text.ElnoviaParagraphStyle

import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListModel
import elnovia.ui.components.list.listView

internal class ChooserPopupsViewExpressionChooserPopupAsListClosure1x1(val chooserEntity: ChooserPopupEntity<*>) : (ColumnScope) -> Unit {
  override fun invoke(column: ColumnScope) {
    // A chooser entity with no registered popup constructor fails here with an
    // IllegalArgumentException that names the entity.
    val modelConstructor = requireNotNull(chooserEntity.getChooserPopup()) { "$chooserEntity is not registered" }
    // The constructor's result is cast to ListModel, so a constructor that returns anything else
    // throws here.
    val model = modelConstructor(column, chooserEntity) as ListModel<*>
    with(column as ElnoviaContext) {
      Spacer(
        modifier = Modifier.height(4.dp)
      )
      UiText(
        text = chooserEntity.title,
        paragraphStyle = ElnoviaParagraphStyle.centered
      )
      Spacer(
        modifier = Modifier.height(4.dp)
      )
      listView(model, requestFocus = true)
    }
  }
}
