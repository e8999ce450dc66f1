/*
 * Builds the database schema for AiGeneratedChunkHighlighterEntity inside a SchemaBuilder. It
 * first declares the entity's superclasses. Next it links each inherited property of the entity to
 * the attribute already registered for the parent entity that owns it. Finally it looks up those
 * same attributes again and passes their ids into
 * AiGeneratedChunkHighlighterEntityGeneratedSchema, which then serves as the factory for the
 * entity's instances.
 */
package fleet.ai.frontend.editor

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.RetractableEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.common.document.DocumentComponentEntity
import fleet.frontend.document.DocumentMarkupEntity
import fleet.frontend.editor.EditorComponentEntity

object AiGeneratedChunkHighlighterEntityGeneratedRegistrar : SchemaRegistrar {
  /**
   * Returns the factory that creates this entity's instances. The attribute ids it carries are
   * read only after the superclass and linking steps have run.
   */
  override fun SchemaBuilder.registerSchema(): EntityFactory {

  RTsuperclass(LegacyEntity::class)
  RTsuperclass(DocumentComponentEntity::class)
  RTsuperclass(RetractableEntity::class)
  RTsuperclass(DocumentMarkupEntity::class)
  RTsuperclass(LegacyEntity::class)
  RTsuperclass(DocumentComponentEntity::class)
  RTsuperclass(EditorComponentEntity::class)
  // The highlighter's own class is declared after the parent types whose attributes it reuses.
  RTsuperclass(AiGeneratedChunkHighlighterEntity::class)
  // Inherited attributes are only linked when the parent attribute is registered
  RTfindAttribute(DocumentMarkupEntity::interlines)?.let { RTaddPropertyToAttribute(it, AiGeneratedChunkHighlighterEntity::interlines) }
  RTfindAttribute(DocumentMarkupEntity::inlays)?.let { RTaddPropertyToAttribute(it, AiGeneratedChunkHighlighterEntity::inlays) }
  RTfindAttribute(DocumentMarkupEntity::intervals)?.let { RTaddPropertyToAttribute(it, AiGeneratedChunkHighlighterEntity::intervals) }
  RTfindAttribute(DocumentMarkupEntity::postlines)?.let { RTaddPropertyToAttribute(it, AiGeneratedChunkHighlighterEntity::postlines) }
  RTfindAttribute(DocumentMarkupEntity::gutterWidgets)?.let { RTaddPropertyToAttribute(it, AiGeneratedChunkHighlighterEntity::gutterWidgets) }
  RTfindAttribute(DocumentMarkupEntity::layer)?.let { RTaddPropertyToAttribute(it, AiGeneratedChunkHighlighterEntity::layer) }
  RTfindAttribute(DocumentMarkupEntity::debugName)?.let { RTaddPropertyToAttribute(it, AiGeneratedChunkHighlighterEntity::debugName) }
  // document and editor belong to the generic component entities, so their property references use
  // a star projection rather than a concrete type argument.
  RTfindAttribute(DocumentComponentEntity<*>::document)?.let { RTaddPropertyToAttribute(it, AiGeneratedChunkHighlighterEntity::document) }
  RTfindAttribute(EditorComponentEntity<*>::editor)?.let { RTaddPropertyToAttribute(it, AiGeneratedChunkHighlighterEntity::editor) }

  // The linking above skips an attribute that is missing. Each lookup here uses !! instead, so an
  // attribute that was never registered makes schema registration throw a NullPointerException
  // rather than produce a factory.
  return AiGeneratedChunkHighlighterEntityGeneratedSchema(
            documentAttr = RTfindAttribute(DocumentComponentEntity<*>::document)!!.toLong(),
            debugNameAttr = RTfindAttribute(DocumentMarkupEntity::debugName)!!.toLong(),
            gutterWidgetsAttr = RTfindAttribute(DocumentMarkupEntity::gutterWidgets)!!.toLong(),
            inlaysAttr = RTfindAttribute(DocumentMarkupEntity::inlays)!!.toLong(),
            interlinesAttr = RTfindAttribute(DocumentMarkupEntity::interlines)!!.toLong(),
            intervalsAttr = RTfindAttribute(DocumentMarkupEntity::intervals)!!.toLong(),
            layerAttr = RTfindAttribute(DocumentMarkupEntity::layer)!!.toLong(),
            postlinesAttr = RTfindAttribute(DocumentMarkupEntity::postlines)!!.toLong(),
            editorAttr = RTfindAttribute(EditorComponentEntity<*>::editor)!!.toLong(),
        )
  }
}
