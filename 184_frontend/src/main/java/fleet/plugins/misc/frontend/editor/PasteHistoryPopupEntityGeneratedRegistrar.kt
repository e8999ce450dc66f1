/*
 * Builds the database schema for PasteHistoryPopupEntity. It registers the entity's supertypes,
 * binds each inherited attribute to this entity's matching property, declares the entity's own
 * lines attribute, and returns a factory holding the resolved numeric attribute ids.
 */
package fleet.plugins.misc.frontend.editor

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTsuperclass

import fleet.common.document.DocumentComponentEntity
import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.editor.components.EditorPopupEntity
import fleet.frontend.layout.ActionOwnerEntity

// DO NOT MODIFY
object PasteHistoryPopupEntityGeneratedRegistrar : SchemaRegistrar {
  public override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(DocumentComponentEntity::class)
    RTsuperclass(EditorComponentEntity::class)
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(ActionOwnerEntity::class)
    RTsuperclass(EditorPopupEntity::class)
    RTsuperclass(PasteHistoryPopupEntity::class)
    // The safe call skips binding whenever RTfindAttribute returns null; the lines attribute is
    // declared only further down.
    RTfindAttribute(PasteHistoryPopupEntity::lines)?.run { RTaddPropertyToAttribute(this,PasteHistoryPopupEntity::lines)}
    // Inherited attributes are bound to this entity's properties, so reads through
    // PasteHistoryPopupEntity reach the same stored data.
    RTfindAttribute(EditorPopupEntity::anchor)?.run { RTaddPropertyToAttribute(this,PasteHistoryPopupEntity::anchor)}
    RTfindAttribute(EditorPopupEntity::point)?.run { RTaddPropertyToAttribute(this,PasteHistoryPopupEntity::point)}
    RTfindAttribute(EditorComponentEntity::editor)?.run { RTaddPropertyToAttribute(this,PasteHistoryPopupEntity::editor)}
    RTfindAttribute(DocumentComponentEntity::document)?.run { RTaddPropertyToAttribute(this,PasteHistoryPopupEntity::document)}
    // The attribute name is the package-qualified interface name followed by /lines. required =
    // true matches the @Required annotation, and cardinalityOne = false means it is not declared
    // single-valued.
    RTdeclareAttribute(PasteHistoryPopupEntity::lines, "fleet.plugins.misc.frontend.editor.PasteHistoryPopupEntity/lines", RTSchemaConstructor(indexed = false, unique = false, cardinalityOne = false, extended = false, transient = false, fulltext = false, required = true, isComponent = false))
    // Each !! throws if an attribute cannot be found. The ids are passed in the schema
    // constructor's order: document, editor, anchor, point, lines.
    return PasteHistoryPopupEntityGeneratedSchema(RTfindAttribute(DocumentComponentEntity::document)!!.toLong(),RTfindAttribute(EditorComponentEntity::editor)!!.toLong(),RTfindAttribute(EditorPopupEntity::anchor)!!.toLong(),RTfindAttribute(EditorPopupEntity::point)!!.toLong(),RTfindAttribute(PasteHistoryPopupEntity::lines)!!.toLong())
  }
}
