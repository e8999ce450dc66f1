/*
 * Pairs a Formatter with a SharedFormatterDescriptorHolder as one database entity; the holder is a
 * required unique reference, so the entity can be found again starting from the holder.
 */
package fleet.workspace.code.formatter

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.entity

import fleet.common.code.formatter.Formatter
import fleet.common.code.formatter.SharedFormatterDescriptorHolder

data class WsFormatterHolderEntity(override val eid: Int) : Entity {
  var formatter: Formatter by formatterAttr
  var descriptorHolder: SharedFormatterDescriptorHolder by descriptorHolderAttr

  companion object : EntityType<WsFormatterHolderEntity>(WsFormatterHolderEntity::class, ::WsFormatterHolderEntity) {
    internal var descriptorHolderAttr = requiredRef<SharedFormatterDescriptorHolder>("descriptorHolder", RefFlags.UNIQUE, RefFlags.CASCADE_DELETE_BY, RefFlags.CASCADE_DELETE)
    internal var formatterAttr = requiredTransient<Formatter>("formatter")

    /**
     * Reverse lookup through descriptorHolderAttr; the UNIQUE flag allows at most one match, and
     * null means no entity references this holder.
     */
    internal fun SharedFormatterDescriptorHolder.lookupWsFormatterHolderEntity(): WsFormatterHolderEntity? = descriptorHolderAttr.entity(this)
  }
}
