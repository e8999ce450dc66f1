/*
 * Holds the five attribute handles that the registrar resolved and acts as the entity factory.
 * Each UndoChangeEntityGeneratedImpl it creates gets this schema, so its accessors can find their
 * attributes.
 */
package fleet.plugins.misc.frontend.undo

import com.jetbrains.rhizomedb.Attribute
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

import fleet.api.workspace.document.UndoApi

class UndoChangeEntityGeneratedSchema(
  val globalUndoLogRefAttr: Attribute<out Entity, Long>,
  val problemsAttr: Attribute<out Entity, List<String>>,
  val statsAttr: Attribute<out Entity, UndoApi.GlobalCommandStats>,
  val changeDescriptionAttr: Attribute<out Entity, String?>,
  val isRedoAttr: Attribute<out Entity, Boolean>) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity = UndoChangeEntityGeneratedImpl(eid, initialized, this)
}
