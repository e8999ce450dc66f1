/*
 * Database entity for the expression chooser popup, identified by eid, whose items are symbol
 * locations. Its onUpdate sets markup intervals for the indexed item inside a change transaction.
 */
package fleet.frontend.code.extract

import com.jetbrains.rhizomedb.EntityType
import fleet.api.SymbolLocation
import fleet.common.util.rebase
import fleet.kernel.change

data class ExpressionChooserPopupEntity(override val eid: Int) : ChooserPopupEntity<SymbolLocation> {
    companion object : EntityType<ExpressionChooserPopupEntity>(
        ExpressionChooserPopupEntity::class,
        ::ExpressionChooserPopupEntity,
        ChooserPopupEntity
    ) {
        const val PopupKey = "expressionChooser"
    }

    /**
     * Returns the same literal as PopupKey, so the two must be kept matching.
     */
    override val popupKey: String get() = "expressionChooser"
    fun sourceLocations(): List<SymbolLocation> = data.map { it.rebase() as SymbolLocation }
    override suspend fun onUpdate(index: Int) {
        // An index outside data is ignored, so no change transaction is opened.
        if (index in data.indices) {
            change {
                setMarkupIntervals(this@ExpressionChooserPopupEntity, data[index])
            }
        }
    }
}
