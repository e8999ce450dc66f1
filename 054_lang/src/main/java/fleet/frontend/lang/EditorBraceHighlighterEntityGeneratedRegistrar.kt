/*
 * Builds the database schema for EditorBraceHighlighterEntity when a SchemaBuilder calls
 * registerSchema. It first records the entity's supertypes, then binds each inherited attribute
 * the builder already knows to the entity's own property reference, then declares the two
 * attributes the entity introduces itself. Finally it looks every attribute up again and passes
 * them to the generated schema object. The declarations must come before those final lookups,
 * because each lookup there is forced with !! and throws if its attribute is missing.
 */
package fleet.frontend.lang

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.RetractableEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute_fnNvajE
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.common.document.DocumentComponentEntity
import fleet.frontend.document.DocumentMarkupEntity
import fleet.frontend.editor.EditorComponentEntity

public object EditorBraceHighlighterEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
      // Registers the class hierarchy, from LegacyEntity through the document, editor and markup
      // component types, ending with EditorBraceHighlighterEntity itself.
      RTsuperclass(this, LegacyEntity::class)
      RTsuperclass(this, DocumentComponentEntity::class)
      RTsuperclass(this, EditorComponentEntity::class)
      RTsuperclass(this, LegacyEntity::class)
      RTsuperclass(this, DocumentComponentEntity::class)
      RTsuperclass(this, RetractableEntity::class)
      RTsuperclass(this, DocumentMarkupEntity::class)
      RTsuperclass(this, EditorBraceHighlighterEntity::class)
      // Each binding runs only when the lookup returns an attribute; on null the let body is
      // skipped and nothing is attached. These two own attributes are declared further down, so
      // here they bind only if the builder already holds them.
      RTfindAttribute(this, EditorBraceHighlighterEntity::onCommitFlow)?.let { attribute -> RTaddPropertyToAttribute(this, attribute, EditorBraceHighlighterEntity::onCommitFlow) }
      RTfindAttribute(this, EditorBraceHighlighterEntity::anchoredCarets)?.let { attribute -> RTaddPropertyToAttribute(this, attribute, EditorBraceHighlighterEntity::anchoredCarets) }
      // Inherited attributes are found through the supertype's property, for example
      // EditorComponentEntity<*>::editor, but are bound to the subclass property, which gives the
      // subclass property the attribute already defined for the supertype.
      RTfindAttribute(this, EditorComponentEntity<*>::editor)?.let { attribute -> RTaddPropertyToAttribute(this, attribute, EditorBraceHighlighterEntity::editor) }
      RTfindAttribute(this, DocumentComponentEntity<*>::document)?.let { attribute -> RTaddPropertyToAttribute(this, attribute, EditorBraceHighlighterEntity::document) }
      RTfindAttribute(this, DocumentMarkupEntity::interlines)?.let { attribute -> RTaddPropertyToAttribute(this, attribute, EditorBraceHighlighterEntity::interlines) }
      RTfindAttribute(this, DocumentMarkupEntity::inlays)?.let { attribute -> RTaddPropertyToAttribute(this, attribute, EditorBraceHighlighterEntity::inlays) }
      RTfindAttribute(this, DocumentMarkupEntity::intervals)?.let { attribute -> RTaddPropertyToAttribute(this, attribute, EditorBraceHighlighterEntity::intervals) }
      RTfindAttribute(this, DocumentMarkupEntity::postlines)?.let { attribute -> RTaddPropertyToAttribute(this, attribute, EditorBraceHighlighterEntity::postlines) }
      RTfindAttribute(this, DocumentMarkupEntity::gutterWidgets)?.let { attribute -> RTaddPropertyToAttribute(this, attribute, EditorBraceHighlighterEntity::gutterWidgets) }
      RTfindAttribute(this, DocumentMarkupEntity::layer)?.let { attribute -> RTaddPropertyToAttribute(this, attribute, EditorBraceHighlighterEntity::layer) }
      RTfindAttribute(this, DocumentMarkupEntity::debugName)?.let { attribute -> RTaddPropertyToAttribute(this, attribute, EditorBraceHighlighterEntity::debugName) }
      // Declares anchoredCarets under its fully qualified name. RTSchemaConstructor receives eight
      // flags, of which only the seventh is true, and onCommitFlow below uses the same eight
      // flags.
      RTdeclareAttribute_fnNvajE(this, EditorBraceHighlighterEntity::anchoredCarets, "fleet.frontend.lang.EditorBraceHighlighterEntity/anchoredCarets", RTSchemaConstructor(false, false, false, false, false, false, true, false))
      RTdeclareAttribute_fnNvajE(this, EditorBraceHighlighterEntity::onCommitFlow, "fleet.frontend.lang.EditorBraceHighlighterEntity/onCommitFlow", RTSchemaConstructor(false, false, false, false, false, false, true, false))
      // Every attribute must exist by now, since each lookup is forced with !!, so a missing
      // declaration makes registration fail with a NullPointerException. The arguments follow the
      // schema constructor's parameter order rather than the order in which the attributes were
      // bound above.
      return EditorBraceHighlighterEntityGeneratedSchema(
          RTfindAttribute(this, DocumentComponentEntity<*>::document)!!,
          RTfindAttribute(this, EditorComponentEntity<*>::editor)!!,
          RTfindAttribute(this, DocumentMarkupEntity::debugName)!!,
          RTfindAttribute(this, DocumentMarkupEntity::gutterWidgets)!!,
          RTfindAttribute(this, DocumentMarkupEntity::inlays)!!,
          RTfindAttribute(this, DocumentMarkupEntity::interlines)!!,
          RTfindAttribute(this, DocumentMarkupEntity::intervals)!!,
          RTfindAttribute(this, DocumentMarkupEntity::layer)!!,
          RTfindAttribute(this, DocumentMarkupEntity::postlines)!!,
          RTfindAttribute(this, EditorBraceHighlighterEntity::anchoredCarets)!!,
          RTfindAttribute(this, EditorBraceHighlighterEntity::onCommitFlow)!!)
  }
}
