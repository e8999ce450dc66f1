/*
 * Registers the entity's schema. It declares the supertypes, links this interface's editor, range
 * and document properties to attributes found by lookup, and declares the range attribute. It then
 * returns a schema object holding all three attribute ids, which serves as the entity factory.
 */
package fleet.frontend.editor

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.*
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

object ComposableTextRangeEntityGeneratedRegistrar : SchemaRegistrar {

  override fun SchemaBuilder.registerSchema(): EntityFactory {
    
    superclass(LegacyEntity::class)

    superclass(fleet.common.document.DocumentComponentEntity::class)

    superclass(EditorComponentEntity::class)

    superclass(ComposableTextRangeEntity::class)

    // findAttribute may return null; in that case ?.let skips linking the property and
    // registration carries on.
    findAttribute(EditorComponentEntity<*>::editor)?.let { editorAttr ->
      addPropertyToAttribute(editorAttr, ComposableTextRangeEntity::editor)
    }

    findAttribute(ComposableTextRangeEntity::range)?.let { rangeAttr ->
      addPropertyToAttribute(rangeAttr, ComposableTextRangeEntity::range)
    }

    findAttribute(fleet.common.document.DocumentComponentEntity<*>::document)?.let { documentAttr ->
      addPropertyToAttribute(documentAttr, ComposableTextRangeEntity::document)
    }
    declareAttribute(
      ComposableTextRangeEntity::range,
      "fleet.frontend.editor.ComposableTextRangeEntity/range",
      SchemaConstructor(
        indexed = false,
        unique = false,
        cardOne = false,
        tupled = false,
        composite = false,
        ref = false,
        indexedRef = true,
        cascadeDelete = false,
      )
    )
    // The !! calls require all three attributes to be found by this point, or a
    // NullPointerException is thrown; the argument order must match the constructor's
    // documentAttr, editorAttr, rangeAttr.
    return ComposableTextRangeEntityGeneratedSchema(
      findAttribute(fleet.common.document.DocumentComponentEntity<*>::document)!!.toLong(),
      findAttribute(EditorComponentEntity<*>::editor)!!.toLong(),
      findAttribute(ComposableTextRangeEntity::range)!!.toLong(),
    )
  }

}
