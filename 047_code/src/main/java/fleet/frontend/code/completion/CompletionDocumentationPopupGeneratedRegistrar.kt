/*
 * Builds the database schema for CompletionDocumentationPopup entities on the given SchemaBuilder
 * and returns the factory that creates them. It first records the popup's supertypes, then links
 * each of its properties to the attribute already stored for the matching supertype property, then
 * declares the completionSession attribute. Last, it looks up every attribute again and passes
 * their ids to CompletionDocumentationPopupGeneratedSchema. Any attribute still missing at that
 * last step makes the !! operators throw a NullPointerException, which aborts registration.
 */
package fleet.frontend.code.completion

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
import fleet.frontend.code.documentation.BaseDocEntity
import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.editor.components.EditorPopupEntity
import fleet.frontend.layout.ActionOwnerEntity

object CompletionDocumentationPopupGeneratedRegistrar : SchemaRegistrar {
    override fun SchemaBuilder.registerSchema(): EntityFactory {
        // Records each supertype of CompletionDocumentationPopup on the builder; the property
        // links below look attributes up through these supertypes' properties.
        RTsuperclass(this, LegacyEntity::class)
        RTsuperclass(this, DocumentComponentEntity::class)
        RTsuperclass(this, EditorComponentEntity::class)
        RTsuperclass(this, LegacyEntity::class)
        RTsuperclass(this, ActionOwnerEntity::class)
        RTsuperclass(this, EditorPopupEntity::class)
        RTsuperclass(this, BaseDocEntity::class)
        RTsuperclass(this, CompletionDocumentationPopup::class)
        
        // Each run block below looks up an attribute by its owning property and, only if it
        // exists, attaches the popup's property to it, so both properties refer to one stored
        // attribute. If the lookup returns null, the link is skipped without any error. Here
        // completionSession is looked up before RTdeclareAttribute below declares it, so this link
        // is made only if the builder already holds that attribute.
        run {
            val attribute = RTfindAttribute(this, CompletionDocumentationPopup::completionSession)
            if (attribute != null) {
                RTaddPropertyToAttribute(this, attribute, CompletionDocumentationPopup::completionSession)
            }
        }
        
        run {
            // Inherited attributes are found through the BaseDocEntity property that owns them and
            // are then bound to the popup's overriding property of the same name.
            val attribute = RTfindAttribute(this, BaseDocEntity::content)
            if (attribute != null) {
                RTaddPropertyToAttribute(this, attribute, CompletionDocumentationPopup::content)
            }
        }
        
        run {
            val attribute = RTfindAttribute(this, BaseDocEntity::errorMessages)
            if (attribute != null) {
                RTaddPropertyToAttribute(this, attribute, CompletionDocumentationPopup::errorMessages)
            }
        }
        
        run {
            val attribute = RTfindAttribute(this, BaseDocEntity::fixesCount)
            if (attribute != null) {
                RTaddPropertyToAttribute(this, attribute, CompletionDocumentationPopup::fixesCount)
            }
        }
        
        run {
            val attribute = RTfindAttribute(this, BaseDocEntity::applyAltEnter)
            if (attribute != null) {
                RTaddPropertyToAttribute(this, attribute, CompletionDocumentationPopup::applyAltEnter)
            }
        }
        
        run {
            val attribute = RTfindAttribute(this, BaseDocEntity::applyPrimaryFix)
            if (attribute != null) {
                RTaddPropertyToAttribute(this, attribute, CompletionDocumentationPopup::applyPrimaryFix)
            }
        }
        
        run {
            val attribute = RTfindAttribute(this, EditorPopupEntity::anchor)
            if (attribute != null) {
                RTaddPropertyToAttribute(this, attribute, CompletionDocumentationPopup::anchor)
            }
        }
        
        run {
            val attribute = RTfindAttribute(this, EditorPopupEntity::point)
            if (attribute != null) {
                RTaddPropertyToAttribute(this, attribute, CompletionDocumentationPopup::point)
            }
        }
        
        run {
            // EditorComponentEntity is generic, so the star projection names its editor property
            // without a type argument; DocumentComponentEntity's document is looked up the same
            // way below.
            val attribute = RTfindAttribute(this, EditorComponentEntity<*>::editor)
            if (attribute != null) {
                RTaddPropertyToAttribute(this, attribute, CompletionDocumentationPopup::editor)
            }
        }
        
        run {
            val attribute = RTfindAttribute(this, DocumentComponentEntity<*>::document)
            if (attribute != null) {
                RTaddPropertyToAttribute(this, attribute, CompletionDocumentationPopup::document)
            }
        }
        
        // Declares the one attribute the popup adds itself, under the key
        // "package.Class/property". The eight boolean flags are passed to RTSchemaConstructor in
        // order.
        RTdeclareAttribute(
            this,
            CompletionDocumentationPopup::completionSession,
            "fleet.frontend.code.completion.CompletionDocumentationPopup/completionSession",
            RTSchemaConstructor(
                false,
                true,
                false,
                true,
                false,
                true,
                true,
                false
            )
        )
        // Every attribute is looked up again after the declaration, so completionSession is found
        // here even if the earlier link was skipped. Each id is widened with toLong() to match the
        // Long fields of the schema. The arguments are named, so their order here does not have to
        // match the constructor's.
        return CompletionDocumentationPopupGeneratedSchema(
            documentAttr = RTfindAttribute(this, DocumentComponentEntity<*>::document)!!.toLong(),
            editorAttr = RTfindAttribute(this, EditorComponentEntity<*>::editor)!!.toLong(),
            anchorAttr = RTfindAttribute(this, EditorPopupEntity::anchor)!!.toLong(),
            pointAttr = RTfindAttribute(this, EditorPopupEntity::point)!!.toLong(),
            applyAltEnterAttr = RTfindAttribute(this, BaseDocEntity::applyAltEnter)!!.toLong(),
            applyPrimaryFixAttr = RTfindAttribute(this, BaseDocEntity::applyPrimaryFix)!!.toLong(),
            contentAttr = RTfindAttribute(this, BaseDocEntity::content)!!.toLong(),
            errorMessagesAttr = RTfindAttribute(this, BaseDocEntity::errorMessages)!!.toLong(),
            fixesCountAttr = RTfindAttribute(this, BaseDocEntity::fixesCount)!!.toLong(),
            completionSessionAttr = RTfindAttribute(this, CompletionDocumentationPopup::completionSession)!!.toLong()
        )
    }
}
