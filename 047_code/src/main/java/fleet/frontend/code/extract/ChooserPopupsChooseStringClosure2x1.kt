/*
 * Sets up a string chooser popup: it initializes the popup with the change scope, editor, strings
 * and title, then sets list display and the default index. Only when an expression markup entity
 * is supplied does it attach that entity and install an update callback keyed by selected index.
 */
package fleet.frontend.code.extract

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.SymbolLocation
import fleet.common.document.EditorEntity
import fleet.kernel.change

internal class ChooserPopupsChooseStringClosure2x1(
  val changeScope: ChangeScope,
  val editor: EditorEntity,
  val strings: List<String>,
  val title: String,
  val showAsList: Boolean,
  val defaultValueIndex: Int,
  val expressionMarkupEntity: ExpressionMarkupEntity?,
  val responseToExpressions: Map<String, List<SymbolLocation>>,
  ) : (StringChooserPopupEntity) -> Unit {

  override fun invoke(popup: StringChooserPopupEntity) {
    popup.init(changeScope, editor, strings, title)
    popup.showAsList = showAsList
    popup.defaultIndex = defaultValueIndex
    expressionMarkupEntity?.let { m ->
      popup.expressionMarkupEntity = m

      // Highlight the expressions that belong to the currently selected string
      popup.onUpdate = { index: Int ->
        responseToExpressions[strings[index]]?.let {
          // Runs a change with the popup and the selected string's locations; a string with no map
          // entry triggers no change.
          change(ChooserPopupsChooseStringClosure2x1x1x1x1(popup, it))
        }
      }
    }
  }
}
