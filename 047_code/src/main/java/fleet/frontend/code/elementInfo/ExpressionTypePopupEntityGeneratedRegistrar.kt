/*
 * Registers the ExpressionTypePopupEntity schema with a SchemaBuilder and returns the factory that
 * creates its entities. First it records the supertypes. Then it binds each property to an
 * attribute the builder already knows, and declares the popup's own five attributes by name. Last,
 * it looks up the ids of all nine attributes and passes them to
 * ExpressionTypePopupEntityGeneratedSchema.
 */
package fleet.frontend.code.elementInfo

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute_fnNvajE
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor

import fleet.common.document.DocumentComponentEntity
import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.editor.components.EditorPopupEntity
import fleet.frontend.layout.ActionOwnerEntity

object ExpressionTypePopupEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // Supertypes are recorded before any attribute work, ending with ExpressionTypePopupEntity
    // itself.
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, DocumentComponentEntity::class)
    RTsuperclass(this, EditorComponentEntity::class)
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, ActionOwnerEntity::class)
    RTsuperclass(this, EditorPopupEntity::class)
    RTsuperclass(this, ExpressionTypePopupEntity::class)
    // These lookups run before this entity's own attributes are declared further down, so each
    // result is checked for null and the binding is skipped when nothing is found.
    val infosAttr = RTfindAttribute(this, ExpressionTypePopupEntity::infos)
    if (infosAttr != null)
      RTaddPropertyToAttribute(this, infosAttr, ExpressionTypePopupEntity::infos)
    val rangeAttr = RTfindAttribute(this, ExpressionTypePopupEntity::range)
    if (rangeAttr != null)
      RTaddPropertyToAttribute(this, rangeAttr, ExpressionTypePopupEntity::range)
    val cursorAttr = RTfindAttribute(this, ExpressionTypePopupEntity::cursor)
    if (cursorAttr != null)
      RTaddPropertyToAttribute(this, cursorAttr, ExpressionTypePopupEntity::cursor)
    val cursorIndexAttr = RTfindAttribute(this, ExpressionTypePopupEntity::cursorIndex)
    if (cursorIndexAttr != null)
      RTaddPropertyToAttribute(this, cursorIndexAttr, ExpressionTypePopupEntity::cursorIndex)
    val completeAttr = RTfindAttribute(this, ExpressionTypePopupEntity::complete)
    if (completeAttr != null)
      RTaddPropertyToAttribute(this, completeAttr, ExpressionTypePopupEntity::complete)
    // An inherited attribute is found through the parent's property but bound to this entity's
    // property of the same name, so both share one attribute.
    val anchorAttr = RTfindAttribute(this, EditorPopupEntity::anchor)
    if (anchorAttr != null)
      RTaddPropertyToAttribute(this, anchorAttr, ExpressionTypePopupEntity::anchor)
    val pointAttr = RTfindAttribute(this, EditorPopupEntity::point)
    if (pointAttr != null)
      RTaddPropertyToAttribute(this, pointAttr, ExpressionTypePopupEntity::point)
    // Star projections are needed because these parent types are generic; the attribute still
    // binds to the popup's own editor property, as document does below.
    val editorAttr = RTfindAttribute(this, EditorComponentEntity<*>::editor)
    if (editorAttr != null)
      RTaddPropertyToAttribute(this, editorAttr, ExpressionTypePopupEntity::editor)
    val documentAttr = RTfindAttribute(this, DocumentComponentEntity<*>::document)
    if (documentAttr != null)
      RTaddPropertyToAttribute(this, documentAttr, ExpressionTypePopupEntity::document)
    // Each own attribute is declared under the name "fully qualified class/property"; the
    // RTSchemaConstructor flags differ per attribute and are passed as given.
    RTdeclareAttribute_fnNvajE(this, ExpressionTypePopupEntity::complete, "fleet.frontend.code.elementInfo.ExpressionTypePopupEntity/complete", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    RTdeclareAttribute_fnNvajE(this, ExpressionTypePopupEntity::cursor, "fleet.frontend.code.elementInfo.ExpressionTypePopupEntity/cursor", RTSchemaConstructor(false, true, false, false, true, false, false, false))
    RTdeclareAttribute_fnNvajE(this, ExpressionTypePopupEntity::cursorIndex, "fleet.frontend.code.elementInfo.ExpressionTypePopupEntity/cursorIndex", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    RTdeclareAttribute_fnNvajE(this, ExpressionTypePopupEntity::infos, "fleet.frontend.code.elementInfo.ExpressionTypePopupEntity/infos", RTSchemaConstructor(true, true, false, false, true, false, false, false))
    RTdeclareAttribute_fnNvajE(this, ExpressionTypePopupEntity::range, "fleet.frontend.code.elementInfo.ExpressionTypePopupEntity/range", RTSchemaConstructor(false, true, false, false, true, false, true, false))
    // Every lookup here uses !!, so any of the nine attributes still missing makes this throw
    // NullPointerException; the ids are converted with toLong and passed in the order the schema's
    // constructor expects.
    return ExpressionTypePopupEntityGeneratedSchema(RTfindAttribute(this, DocumentComponentEntity<*>::document)!!.toLong(), RTfindAttribute(this, EditorComponentEntity<*>::editor)!!.toLong(), RTfindAttribute(this, EditorPopupEntity::anchor)!!.toLong(), RTfindAttribute(this, EditorPopupEntity::point)!!.toLong(), RTfindAttribute(this, ExpressionTypePopupEntity::complete)!!.toLong(), RTfindAttribute(this, ExpressionTypePopupEntity::cursor)!!.toLong(), RTfindAttribute(this, ExpressionTypePopupEntity::cursorIndex)!!.toLong(), RTfindAttribute(this, ExpressionTypePopupEntity::infos)!!.toLong(), RTfindAttribute(this, ExpressionTypePopupEntity::range)!!.toLong())
  }
}
