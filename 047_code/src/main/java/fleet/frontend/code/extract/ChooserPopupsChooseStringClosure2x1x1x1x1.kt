/*
 * Change-transaction callback that sets the held string chooser popup's markup intervals from the
 * stored symbol locations.
 */
package fleet.frontend.code.extract

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.SymbolLocation

internal class ChooserPopupsChooseStringClosure2x1x1x1x1(private val entity: StringChooserPopupEntity, private val mi: List<SymbolLocation>) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    changeScope.setMarkupIntervals(entity, mi)
  }
}
