/*
 * Registers the MultiCaretEntity schema with a SchemaBuilder and returns a factory holding the
 * resolved attribute ids. It first records the four superclasses and then binds each property to
 * any attribute that lookup already finds. Next it declares the three MultiCaretEntity attributes
 * under their qualified string names. Finally it looks up all four attributes again to build
 * MultiCaretEntityGeneratedSchema. The uid attribute is looked up but never declared here, so it
 * must already exist through DurableEntity before the final lookup.
 */
package fleet.common.document

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute_fnNvajE
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar
import fleet.kernel.DurableEntity
import fleet.kernel.SharedEntity

object MultiCaretEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, DurableEntity::class)
    RTsuperclass(this, SharedEntity::class)
    RTsuperclass(this, MultiCaretEntity::class)
    // Binding happens before the declarations below, so a lookup can come back null here, and the
    // let then skips the binding for that property.
    RTfindAttribute(this, MultiCaretEntity::editor)?.let {
      RTaddPropertyToAttribute(this, it, MultiCaretEntity::editor)
    }
    RTfindAttribute(this, MultiCaretEntity::multiCaretData)?.let {
      RTaddPropertyToAttribute(this, it, MultiCaretEntity::multiCaretData)
    }
    RTfindAttribute(this, MultiCaretEntity::primaryCaretId)?.let {
      RTaddPropertyToAttribute(this, it, MultiCaretEntity::primaryCaretId)
    }
    // The attribute is found under DurableEntity but bound to MultiCaretEntity::uid, so the
    // inherited property shares its parent's attribute.
    RTfindAttribute(this, DurableEntity::uid)?.let {
      RTaddPropertyToAttribute(this, it, MultiCaretEntity::uid)
    }
    RTdeclareAttribute_fnNvajE(
      this,
      MultiCaretEntity::editor,
      "fleet.common.document.MultiCaretEntity/editor",
      RTSchemaConstructor(false, true, false, true, false, true, true, false)
    )
    RTdeclareAttribute_fnNvajE(
      this,
      MultiCaretEntity::multiCaretData,
      "fleet.common.document.MultiCaretEntity/multiCaretData",
      RTSchemaConstructor(false, false, false, false, false, false, true, false)
    )
    RTdeclareAttribute_fnNvajE(
      this,
      MultiCaretEntity::primaryCaretId,
      "fleet.common.document.MultiCaretEntity/primaryCaretId",
      RTSchemaConstructor(false, false, false, false, false, false, true, false)
    )
    // Each !! throws if an attribute is still missing after declaration, and each found attribute
    // is converted to a Long id.
    return MultiCaretEntityGeneratedSchema(
      uidAttr = RTfindAttribute(this, DurableEntity::uid)!!.toLong(),
      editorAttr = RTfindAttribute(this, MultiCaretEntity::editor)!!.toLong(),
      multiCaretDataAttr = RTfindAttribute(this, MultiCaretEntity::multiCaretData)!!.toLong(),
      primaryCaretIdAttr = RTfindAttribute(this, MultiCaretEntity::primaryCaretId)!!.toLong()
    )
  }
}
