/*
 * Builds the schema entry for EditorLayoutEntity inside a SchemaBuilder and returns a factory that
 * carries the resolved attribute ids. The one method runs in a fixed order. It records the
 * supertypes and binds EditorLayoutEntity's properties to any matching attributes already in the
 * builder. It then declares the eight attributes EditorLayoutEntity owns. Last, it looks up all
 * ten attribute ids, including the inherited editor and document, to build
 * EditorLayoutEntityGeneratedSchema. Every step works on the same SchemaBuilder receiver, passed
 * as this.
 */
package fleet.frontend.editor

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.common.document.DocumentComponentEntity

/**
 * Holds no state of its own; each call works only on the SchemaBuilder it is invoked on.
 */
object EditorLayoutEntityGeneratedRegistrar : SchemaRegistrar {
    /**
     * Runs as an extension on SchemaBuilder, so this in every RT call below is the builder, not
     * the registrar object.
     */
    override fun SchemaBuilder.registerSchema(): EntityFactory {
        // Records the type chain from LegacyEntity down to EditorLayoutEntity itself as
        // superclasses in the builder, one call per type, before any attribute work.
        RTsuperclass(this, LegacyEntity::class)
        RTsuperclass(this, DocumentComponentEntity::class)
        RTsuperclass(this, EditorComponentEntity::class)
        RTsuperclass(this, EditorLayoutEntity::class)
        // Attach properties to attributes that are already registered in the schema
        RTfindAttribute(this, EditorLayoutEntity::editorSettings)?.let { attr ->
            RTaddPropertyToAttribute(this, attr, EditorLayoutEntity::editorSettings)
        }
        // Each lookup goes through ?.let, so a property whose attribute is not yet in the builder
        // is skipped here without error; the RTdeclareAttribute calls further down still declare
        // EditorLayoutEntity's own eight properties either way.
        RTfindAttribute(this, EditorLayoutEntity::editorFocusPlace)?.let { attr ->
            RTaddPropertyToAttribute(this, attr, EditorLayoutEntity::editorFocusPlace)
        }
        RTfindAttribute(this, EditorLayoutEntity::editorLayoutFocusPlace)?.let { attr ->
            RTaddPropertyToAttribute(this, attr, EditorLayoutEntity::editorLayoutFocusPlace)
        }
        RTfindAttribute(this, EditorLayoutEntity::editorMarkup)?.let { attr ->
            RTaddPropertyToAttribute(this, attr, EditorLayoutEntity::editorMarkup)
        }
        RTfindAttribute(this, EditorLayoutEntity::linesCache)?.let { attr ->
            RTaddPropertyToAttribute(this, attr, EditorLayoutEntity::linesCache)
        }
        RTfindAttribute(this, EditorLayoutEntity::modalEntities)?.let { attr ->
            RTaddPropertyToAttribute(this, attr, EditorLayoutEntity::modalEntities)
        }
        RTfindAttribute(this, EditorLayoutEntity::scrollCommand)?.let { attr ->
            RTaddPropertyToAttribute(this, attr, EditorLayoutEntity::scrollCommand)
        }
        RTfindAttribute(this, EditorLayoutEntity::userActionTimestamp)?.let { attr ->
            RTaddPropertyToAttribute(this, attr, EditorLayoutEntity::userActionTimestamp)
        }
        // editor belongs to EditorComponentEntity, so the attribute is found through the parent's
        // property but attached to EditorLayoutEntity::editor, tying the subclass property to the
        // attribute the parent names.
        RTfindAttribute(this, EditorComponentEntity<*>::editor)?.let { attr ->
            RTaddPropertyToAttribute(this, attr, EditorLayoutEntity::editor)
        }
        // Same pattern for document, inherited from DocumentComponentEntity; neither editor nor
        // document is declared anywhere in this method.
        RTfindAttribute(this, DocumentComponentEntity<*>::document)?.let { attr ->
            RTaddPropertyToAttribute(this, attr, EditorLayoutEntity::document)
        }
        // Each identifier string is the fully qualified class name, a slash, then the property
        // name, for example fleet.frontend.editor.EditorLayoutEntity/editorFocusPlace; the first
        // six declarations pass identical flags, with only the seventh set to true.
        RTdeclareAttribute(
            this,
            EditorLayoutEntity::editorFocusPlace,
            "fleet.frontend.editor.EditorLayoutEntity/editorFocusPlace",
            RTSchemaConstructor(
                false,
                false,
                false,
                false,
                false,
                false,
                true,
                false,
            ),
        )
        RTdeclareAttribute(
            this,
            EditorLayoutEntity::editorLayoutFocusPlace,
            "fleet.frontend.editor.EditorLayoutEntity/editorLayoutFocusPlace",
            RTSchemaConstructor(
                false,
                false,
                false,
                false,
                false,
                false,
                true,
                false,
            ),
        )
        RTdeclareAttribute(
            this,
            EditorLayoutEntity::editorMarkup,
            "fleet.frontend.editor.EditorLayoutEntity/editorMarkup",
            RTSchemaConstructor(
                false,
                false,
                false,
                false,
                false,
                false,
                true,
                false,
            ),
        )
        RTdeclareAttribute(
            this,
            EditorLayoutEntity::editorSettings,
            "fleet.frontend.editor.EditorLayoutEntity/editorSettings",
            RTSchemaConstructor(
                false,
                false,
                false,
                false,
                false,
                false,
                true,
                false,
            ),
        )
        RTdeclareAttribute(
            this,
            EditorLayoutEntity::linesCache,
            "fleet.frontend.editor.EditorLayoutEntity/linesCache",
            RTSchemaConstructor(
                false,
                false,
                false,
                false,
                false,
                false,
                true,
                false,
            ),
        )
        RTdeclareAttribute(
            this,
            EditorLayoutEntity::modalEntities,
            "fleet.frontend.editor.EditorLayoutEntity/modalEntities",
            RTSchemaConstructor(
                false,
                false,
                false,
                false,
                false,
                false,
                true,
                false,
            ),
        )
        // scrollCommand and userActionTimestamp differ from the six declarations above in that all
        // eight flags, the seventh included, are false.
        RTdeclareAttribute(
            this,
            EditorLayoutEntity::scrollCommand,
            "fleet.frontend.editor.EditorLayoutEntity/scrollCommand",
            RTSchemaConstructor(
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
            ),
        )
        RTdeclareAttribute(
            this,
            EditorLayoutEntity::userActionTimestamp,
            "fleet.frontend.editor.EditorLayoutEntity/userActionTimestamp",
            RTSchemaConstructor(
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
            ),
        )
        // Reads every attribute id back from the builder, and each !! throws NullPointerException
        // if its lookup is null. For document and editor this happens unless the builder already
        // held them, because this method never declares them. Each id is widened with toLong() to
        // fit the schema's Long fields.
        return EditorLayoutEntityGeneratedSchema(
            documentAttr = RTfindAttribute(this, DocumentComponentEntity<*>::document)!!.toLong(),
            editorAttr = RTfindAttribute(this, EditorComponentEntity<*>::editor)!!.toLong(),
            editorFocusPlaceAttr = RTfindAttribute(this, EditorLayoutEntity::editorFocusPlace)!!.toLong(),
            editorLayoutFocusPlaceAttr = RTfindAttribute(this, EditorLayoutEntity::editorLayoutFocusPlace)!!.toLong(),
            editorMarkupAttr = RTfindAttribute(this, EditorLayoutEntity::editorMarkup)!!.toLong(),
            editorSettingsAttr = RTfindAttribute(this, EditorLayoutEntity::editorSettings)!!.toLong(),
            linesCacheAttr = RTfindAttribute(this, EditorLayoutEntity::linesCache)!!.toLong(),
            modalEntitiesAttr = RTfindAttribute(this, EditorLayoutEntity::modalEntities)!!.toLong(),
            scrollCommandAttr = RTfindAttribute(this, EditorLayoutEntity::scrollCommand)!!.toLong(),
            userActionTimestampAttr = RTfindAttribute(this, EditorLayoutEntity::userActionTimestamp)!!.toLong(),
        )
    }
}
