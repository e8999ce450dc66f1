/*
 * Registers the schema of DocumentationTooltipEntity with a SchemaBuilder and returns a factory
 * holding its attribute ids. It first records the entity's supertypes, then attaches each
 * inherited property to the attribute of the supertype property it comes from, declares intervals
 * as the entity's own attribute, and finally resolves every attribute to a Long id stored in
 * DocumentationTooltipEntityGeneratedSchema. The order matters because the last lookups assert
 * non-null, so every attribute, intervals included, must exist by then.
 */
package fleet.frontend.code.documentation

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
import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.editor.components.EditorNotificationEntity
import fleet.frontend.editor.components.EditorPopupEntity
import fleet.frontend.layout.ActionOwnerEntity

/**
 * registerSchema is an extension on SchemaBuilder, so each RT call acts on the builder it is
 * invoked on.
 */
public object DocumentationTooltipEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // Supertypes are recorded before any attribute is linked, ending with BaseDocEntity and the
    // entity itself.
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(DocumentComponentEntity::class)
    RTsuperclass(EditorComponentEntity::class)
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(ActionOwnerEntity::class)
    RTsuperclass(EditorPopupEntity::class)
    RTsuperclass(EditorNotificationEntity::class)
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(DocumentComponentEntity::class)
    RTsuperclass(EditorComponentEntity::class)
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(ActionOwnerEntity::class)
    RTsuperclass(EditorPopupEntity::class)
    RTsuperclass(BaseDocEntity::class)
    RTsuperclass(DocumentationTooltipEntity::class)
    // A lookup yields null when the attribute is not yet known, and let then skips the binding
    // instead of failing; intervals is declared below, so on a builder lacking it this binding
    // does nothing.
    RTfindAttribute(DocumentationTooltipEntity::intervals)?.let {
      RTaddPropertyToAttribute(it, DocumentationTooltipEntity::intervals)
    }
    // Popup, editor, document and BaseDocEntity properties are attached to the attribute owned by
    // the supertype property, not declared anew.
    RTfindAttribute(EditorPopupEntity::anchor)?.let {
      RTaddPropertyToAttribute(it, DocumentationTooltipEntity::anchor)
    }
    RTfindAttribute(EditorPopupEntity::point)?.let {
      RTaddPropertyToAttribute(it, DocumentationTooltipEntity::point)
    }
    RTfindAttribute(EditorComponentEntity<*>::editor)?.let {
      RTaddPropertyToAttribute(it, DocumentationTooltipEntity::editor)
    }
    RTfindAttribute(DocumentComponentEntity<*>::document)?.let {
      RTaddPropertyToAttribute(it, DocumentationTooltipEntity::document)
    }
    RTfindAttribute(BaseDocEntity::content)?.let {
      RTaddPropertyToAttribute(it, DocumentationTooltipEntity::content)
    }
    RTfindAttribute(BaseDocEntity::errorMessages)?.let {
      RTaddPropertyToAttribute(it, DocumentationTooltipEntity::errorMessages)
    }
    RTfindAttribute(BaseDocEntity::fixesCount)?.let {
      RTaddPropertyToAttribute(it, DocumentationTooltipEntity::fixesCount)
    }
    RTfindAttribute(BaseDocEntity::applyAltEnter)?.let {
      RTaddPropertyToAttribute(it, DocumentationTooltipEntity::applyAltEnter)
    }
    RTfindAttribute(BaseDocEntity::applyPrimaryFix)?.let {
      RTaddPropertyToAttribute(it, DocumentationTooltipEntity::applyPrimaryFix)
    }
    // The eight RTSchemaConstructor flags are positional, with only the seventh set to true.
    RTdeclareAttribute(DocumentationTooltipEntity::intervals,
      "fleet.frontend.code.documentation.DocumentationTooltipEntity/intervals",
      RTSchemaConstructor(false,
                          false,
                          false,
                          false,
                          false,
                          false,
                          true,
                          false))
    // Each lookup uses !!, so any attribute still missing here throws NullPointerException; toLong
    // converts each found attribute into the schema's Long fields.
    return DocumentationTooltipEntityGeneratedSchema(
      documentAttr = RTfindAttribute(DocumentComponentEntity<*>::document)!!.toLong(),
      editorAttr = RTfindAttribute(EditorComponentEntity<*>::editor)!!.toLong(),
      anchorAttr = RTfindAttribute(EditorPopupEntity::anchor)!!.toLong(),
      pointAttr = RTfindAttribute(EditorPopupEntity::point)!!.toLong(),
      applyAltEnterAttr = RTfindAttribute(BaseDocEntity::applyAltEnter)!!.toLong(),
      applyPrimaryFixAttr = RTfindAttribute(BaseDocEntity::applyPrimaryFix)!!.toLong(),
      contentAttr = RTfindAttribute(BaseDocEntity::content)!!.toLong(),
      errorMessagesAttr = RTfindAttribute(BaseDocEntity::errorMessages)!!.toLong(),
      fixesCountAttr = RTfindAttribute(BaseDocEntity::fixesCount)!!.toLong(),
      intervalsAttr = RTfindAttribute(DocumentationTooltipEntity::intervals)!!.toLong()
    )
  }
}
