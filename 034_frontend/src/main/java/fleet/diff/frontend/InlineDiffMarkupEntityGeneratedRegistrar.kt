/*
 * Builds the database schema for InlineDiffMarkupEntity and returns the factory that carries its
 * attribute ids. Registration runs in three steps. First the supertypes are recorded. Then the
 * properties it shares with DocumentMarkupEntity, DocumentComponentEntity and
 * EditorComponentEntity are attached to attributes already found under those types, and only
 * inlineDiff is declared as a new attribute. Last, every attribute id is looked up and packed into
 * InlineDiffMarkupEntityGeneratedSchema, which InlineDiffMarkupEntityGeneratedImpl reads on each
 * property access. That lookup must therefore come after the declaration step.
 */
package fleet.diff.frontend

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.RetractableEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar
import fleet.common.document.DocumentComponentEntity
import fleet.frontend.document.DocumentMarkupEntity
import fleet.frontend.editor.EditorComponentEntity

object InlineDiffMarkupEntityGeneratedRegistrar : SchemaRegistrar {
    /**
     * This runs with the SchemaBuilder as receiver, and every RT call below takes that builder as
     * its first argument.
     */
    override fun SchemaBuilder.registerSchema(): EntityFactory {
        // Supertypes are recorded before any attribute lookup or declaration takes place.
        RTsuperclass(this, LegacyEntity::class)
        RTsuperclass(this, DocumentComponentEntity::class)
        RTsuperclass(this, RetractableEntity::class)
        RTsuperclass(this, DocumentMarkupEntity::class)
        RTsuperclass(this, LegacyEntity::class)
        RTsuperclass(this, DocumentComponentEntity::class)
        RTsuperclass(this, EditorComponentEntity::class)
        RTsuperclass(this, InlineDiffMarkupEntity::class)
        run {
            // Looks up inlineDiff under its own property reference; if an attribute for it already
            // exists, the property is linked to it, and if not, the declaration further down
            // supplies it.
            val partialAttrId =
                RTfindAttribute(this, InlineDiffMarkupEntity::inlineDiff)
            if (partialAttrId != null) {
                RTaddPropertyToAttribute(
                    this,
                    partialAttrId,
                    InlineDiffMarkupEntity::inlineDiff
                )
            }
        }
        run {
            // A shared property is resolved through the supertype's reference but linked under
            // InlineDiffMarkupEntity's own reference, so both references end up on one attribute
            // id; a null result just leaves that property unlinked, with no error at this point.
            val partialAttrId =
                RTfindAttribute(this, DocumentMarkupEntity::interlines)
            if (partialAttrId != null) {
                RTaddPropertyToAttribute(
                    this,
                    partialAttrId,
                    InlineDiffMarkupEntity::interlines
                )
            }
        }
        run {
            val partialAttrId =
                RTfindAttribute(this, DocumentMarkupEntity::inlays)
            if (partialAttrId != null) {
                RTaddPropertyToAttribute(
                    this,
                    partialAttrId,
                    InlineDiffMarkupEntity::inlays
                )
            }
        }
        run {
            val partialAttrId =
                RTfindAttribute(this, DocumentMarkupEntity::intervals)
            if (partialAttrId != null) {
                RTaddPropertyToAttribute(
                    this,
                    partialAttrId,
                    InlineDiffMarkupEntity::intervals
                )
            }
        }
        run {
            val partialAttrId =
                RTfindAttribute(this, DocumentMarkupEntity::postlines)
            if (partialAttrId != null) {
                RTaddPropertyToAttribute(
                    this,
                    partialAttrId,
                    InlineDiffMarkupEntity::postlines
                )
            }
        }
        run {
            val partialAttrId =
                RTfindAttribute(this, DocumentMarkupEntity::gutterWidgets)
            if (partialAttrId != null) {
                RTaddPropertyToAttribute(
                    this,
                    partialAttrId,
                    InlineDiffMarkupEntity::gutterWidgets
                )
            }
        }
        run {
            val partialAttrId =
                RTfindAttribute(this, DocumentMarkupEntity::layer)
            if (partialAttrId != null) {
                RTaddPropertyToAttribute(
                    this,
                    partialAttrId,
                    InlineDiffMarkupEntity::layer
                )
            }
        }
        run {
            val partialAttrId =
                RTfindAttribute(this, DocumentMarkupEntity::debugName)
            if (partialAttrId != null) {
                RTaddPropertyToAttribute(
                    this,
                    partialAttrId,
                    InlineDiffMarkupEntity::debugName
                )
            }
        }
        run {
            // document is resolved through DocumentComponentEntity and editor through
            // EditorComponentEntity rather than DocumentMarkupEntity, which matches the references
            // used for documentAttr and editorAttr in the schema below.
            val partialAttrId =
                RTfindAttribute(this, DocumentComponentEntity::document)
            if (partialAttrId != null) {
                RTaddPropertyToAttribute(
                    this,
                    partialAttrId,
                    InlineDiffMarkupEntity::document
                )
            }
        }
        run {
            val partialAttrId =
                RTfindAttribute(this, EditorComponentEntity::editor)
            if (partialAttrId != null) {
                RTaddPropertyToAttribute(
                    this,
                    partialAttrId,
                    InlineDiffMarkupEntity::editor
                )
            }
        }
        // Declares inlineDiff under its fully qualified name, which is the one attribute this
        // entity adds; the constructor flags are passed as given, and only the seventh is true.
        RTdeclareAttribute(
            this,
            InlineDiffMarkupEntity::inlineDiff,
            "fleet.diff.frontend.InlineDiffMarkupEntity/inlineDiff",
            RTSchemaConstructor(
                false,
                false,
                false,
                false,
                false,
                false,
                true,
                false
            )
        )
        // Every lookup is forced with !!, so any property whose attribute was neither found nor
        // declared makes registration throw a NullPointerException instead of producing a schema
        // with a missing id. inlineDiffAttr in particular depends on the declaration above having
        // already run. Each id is converted with toInt into the Int fields that the Impl passes to
        // RTget and RTset.
        return InlineDiffMarkupEntityGeneratedSchema(
            documentAttr = RTfindAttribute(
                this,
                DocumentComponentEntity::document
            )!!.toInt(),
            debugNameAttr = RTfindAttribute(
                this,
                DocumentMarkupEntity::debugName
            )!!.toInt(),
            gutterWidgetsAttr = RTfindAttribute(
                this,
                DocumentMarkupEntity::gutterWidgets
            )!!.toInt(),
            inlaysAttr = RTfindAttribute(this, DocumentMarkupEntity::inlays)!!.toInt(),
            interlinesAttr = RTfindAttribute(
                this,
                DocumentMarkupEntity::interlines
            )!!.toInt(),
            intervalsAttr = RTfindAttribute(this, DocumentMarkupEntity::intervals)!!.toInt(),
            layerAttr = RTfindAttribute(this, DocumentMarkupEntity::layer)!!.toInt(),
            postlinesAttr = RTfindAttribute(this, DocumentMarkupEntity::postlines)!!.toInt(),
            editorAttr = RTfindAttribute(this, EditorComponentEntity::editor)!!.toInt(),
            inlineDiffAttr = RTfindAttribute(
                this,
                InlineDiffMarkupEntity::inlineDiff
            )!!.toInt()
        )
    }
}
