/*
 * Registers the highlighter's schema. It declares its supertypes, binds the interface's inherited
 * properties to the attributes those supertypes already define, and then returns a schema that
 * holds each attribute id and later serves as the factory for entity instances.
 */
package fleet.language.xml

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

object XmlTagHighlighterGeneratedRegistrar : SchemaRegistrar {
  /**
   * Declares supertypes before the attribute lookups below, which name properties of
   * DocumentMarkupEntity, DocumentComponentEntity and EditorComponentEntity.
   */
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, DocumentComponentEntity::class)
    RTsuperclass(this, RetractableEntity::class)
    RTsuperclass(this, DocumentMarkupEntity::class)
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, DocumentComponentEntity::class)
    RTsuperclass(this, EditorComponentEntity::class)
    // XmlTagHighlighter is declared last, after the interfaces it extends.
    RTsuperclass(this, XmlTagHighlighter::class)

    // Bind the properties inherited from supertypes to their existing attributes
    RTfindAttribute(this, DocumentMarkupEntity::interlines)?.let {
      // A lookup that returns null skips this binding silently, but the same lookup's !! in the
      // return statement would then throw.
      RTaddPropertyToAttribute(this, it, XmlTagHighlighter::interlines)
    }
    RTfindAttribute(this, DocumentMarkupEntity::inlays)?.let {
      RTaddPropertyToAttribute(this, it, XmlTagHighlighter::inlays)
    }
    RTfindAttribute(this, DocumentMarkupEntity::intervals)?.let {
      RTaddPropertyToAttribute(this, it, XmlTagHighlighter::intervals)
    }
    RTfindAttribute(this, DocumentMarkupEntity::postlines)?.let {
      RTaddPropertyToAttribute(this, it, XmlTagHighlighter::postlines)
    }
    RTfindAttribute(this, DocumentMarkupEntity::gutterWidgets)?.let {
      RTaddPropertyToAttribute(this, it, XmlTagHighlighter::gutterWidgets)
    }
    RTfindAttribute(this, DocumentMarkupEntity::layer)?.let {
      RTaddPropertyToAttribute(this, it, XmlTagHighlighter::layer)
    }
    RTfindAttribute(this, DocumentMarkupEntity::debugName)?.let {
      RTaddPropertyToAttribute(this, it, XmlTagHighlighter::debugName)
    }
    RTfindAttribute(this, DocumentComponentEntity::document)?.let {
      RTaddPropertyToAttribute(this, it, XmlTagHighlighter::document)
    }
    // editor comes from EditorComponentEntity, unlike the document and markup properties above.
    RTfindAttribute(this, EditorComponentEntity::editor)?.let {
      RTaddPropertyToAttribute(this, it, XmlTagHighlighter::editor)
    }

    // Arguments are positional and must follow the schema constructor's order; swapping two would
    // make properties read and write each other's attributes.
    return XmlTagHighlighterGeneratedSchema(
      RTfindAttribute(this, DocumentComponentEntity::document)!!.toLong(),
      RTfindAttribute(this, DocumentMarkupEntity::debugName)!!.toLong(),
      RTfindAttribute(this, DocumentMarkupEntity::gutterWidgets)!!.toLong(),
      RTfindAttribute(this, DocumentMarkupEntity::inlays)!!.toLong(),
      RTfindAttribute(this, DocumentMarkupEntity::interlines)!!.toLong(),
      RTfindAttribute(this, DocumentMarkupEntity::intervals)!!.toLong(),
      RTfindAttribute(this, DocumentMarkupEntity::layer)!!.toLong(),
      RTfindAttribute(this, DocumentMarkupEntity::postlines)!!.toLong(),
      RTfindAttribute(this, EditorComponentEntity::editor)!!.toLong(),
    )
  }
}
