/*
 * Identity mapping that returns each list item string unchanged and ignores the read scope.
 */
package fleet.frontend.code.extract

import elnovia.ReadScope

internal object ChooserPopupsViewCreateListModelClosure2 : (ReadScope, String) -> String {
  override fun invoke(listModel: ReadScope, item: String): String = item
}
