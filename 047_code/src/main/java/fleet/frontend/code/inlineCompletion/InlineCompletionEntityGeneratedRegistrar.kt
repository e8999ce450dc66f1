/*
 * Registers the InlineCompletionEntity type with a rhizomedb SchemaBuilder and returns an
 * EntityFactory for it. registerSchema runs in four stages. First it records four superclasses.
 * Next come fourteen find-and-attach steps, each linking a property to an attribute the builder
 * already holds. Then it declares twelve attributes owned by this entity, each with its flags.
 * Last, it looks up fourteen attributes again to build InlineCompletionEntityGeneratedSchema. All
 * state lives in the SchemaBuilder receiver given to every RT call, and the object keeps none. The
 * final lookups assert non-null, so they must come after the declarations.
 */
package fleet.frontend.code.inlineCompletion

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute_fnNvajE
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass

import fleet.common.document.DocumentComponentEntity
import fleet.frontend.editor.EditorComponentEntity

/**
 * A stateless singleton that implements SchemaRegistrar. Each call works only through the builder
 * it receives, so repeated calls with different builders do not share anything.
 */
object InlineCompletionEntityGeneratedRegistrar : SchemaRegistrar {
  /**
   * Declared as an extension on SchemaBuilder, so this@registerSchema in every call below is the
   * builder being filled. The order matters: superclasses, then attachments, then declarations,
   * then the asserting lookups in the return. If the return lookups moved above the declarations,
   * the !! on the entity's own attributes would depend on those attributes already existing.
   */
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // Superclasses are added one call at a time, with LegacyEntity first and
    // InlineCompletionEntity last, and the builder receives them in exactly this order.
    RTsuperclass(this@registerSchema, LegacyEntity::class)
    RTsuperclass(this@registerSchema, DocumentComponentEntity::class)
    RTsuperclass(this@registerSchema, EditorComponentEntity::class)
    // InlineCompletionEntity is passed to RTsuperclass just like the three types before it, so the
    // builder records the class itself alongside them.
    RTsuperclass(this@registerSchema, InlineCompletionEntity::class)
    // Each find-and-attach block calls RTfindAttribute for a property. Only when that returns
    // non-null does RTaddPropertyToAttribute bind the same property to the found attribute. A null
    // result makes ?.let skip the block silently, with no error. For the entity's own properties
    // these blocks run before the RTdeclareAttribute_fnNvajE calls below, so they can only attach
    // to attributes the builder already holds at that moment.
    RTfindAttribute(
      schemaBuilder = this@registerSchema,
      property = InlineCompletionEntity::inlayIds,
    )?.let {    RTaddPropertyToAttribute(
      schemaBuilder = this@registerSchema,
      attribute = it,
      property = InlineCompletionEntity::inlayIds,
    )}
    RTfindAttribute(
      schemaBuilder = this@registerSchema,
      property = InlineCompletionEntity::postlineId,
    )?.let {    RTaddPropertyToAttribute(
      schemaBuilder = this@registerSchema,
      attribute = it,
      property = InlineCompletionEntity::postlineId,
    )}
    RTfindAttribute(
      schemaBuilder = this@registerSchema,
      property = InlineCompletionEntity::interlineId,
    )?.let {    RTaddPropertyToAttribute(
      schemaBuilder = this@registerSchema,
      attribute = it,
      property = InlineCompletionEntity::interlineId,
    )}
    RTfindAttribute(
      schemaBuilder = this@registerSchema,
      property = InlineCompletionEntity::startSentinelAnchor,
    )?.let {    RTaddPropertyToAttribute(
      schemaBuilder = this@registerSchema,
      attribute = it,
      property = InlineCompletionEntity::startSentinelAnchor,
    )}
    RTfindAttribute(
      schemaBuilder = this@registerSchema,
      property = InlineCompletionEntity::startAnchor,
    )?.let {    RTaddPropertyToAttribute(
      schemaBuilder = this@registerSchema,
      attribute = it,
      property = InlineCompletionEntity::startAnchor,
    )}
    // startAnchor and originalStartAnchor are separate attributes with identical flags, and each
    // is looked up, attached and declared on its own.
    RTfindAttribute(
      schemaBuilder = this@registerSchema,
      property = InlineCompletionEntity::originalStartAnchor,
    )?.let {    RTaddPropertyToAttribute(
      schemaBuilder = this@registerSchema,
      attribute = it,
      property = InlineCompletionEntity::originalStartAnchor,
    )}
    RTfindAttribute(
      schemaBuilder = this@registerSchema,
      property = InlineCompletionEntity::endAnchor,
    )?.let {    RTaddPropertyToAttribute(
      schemaBuilder = this@registerSchema,
      attribute = it,
      property = InlineCompletionEntity::endAnchor,
    )}
    RTfindAttribute(
      schemaBuilder = this@registerSchema,
      property = InlineCompletionEntity::completionResult,
    )?.let {    RTaddPropertyToAttribute(
      schemaBuilder = this@registerSchema,
      attribute = it,
      property = InlineCompletionEntity::completionResult,
    )}
    RTfindAttribute(
      schemaBuilder = this@registerSchema,
      property = InlineCompletionEntity::completionParts,
    )?.let {    RTaddPropertyToAttribute(
      schemaBuilder = this@registerSchema,
      attribute = it,
      property = InlineCompletionEntity::completionParts,
    )}
    RTfindAttribute(
      schemaBuilder = this@registerSchema,
      property = InlineCompletionEntity::contributor,
    )?.let {    RTaddPropertyToAttribute(
      schemaBuilder = this@registerSchema,
      attribute = it,
      property = InlineCompletionEntity::contributor,
    )}
    RTfindAttribute(
      schemaBuilder = this@registerSchema,
      property = InlineCompletionEntity::inlineCompletionSuggestion,
    )?.let {    RTaddPropertyToAttribute(
      schemaBuilder = this@registerSchema,
      attribute = it,
      property = InlineCompletionEntity::inlineCompletionSuggestion,
    )}
    // meta is the last of the entity's own twelve properties. The two remaining blocks handle the
    // editor and document properties, which are looked up through their superclass properties.
    RTfindAttribute(
      schemaBuilder = this@registerSchema,
      property = InlineCompletionEntity::meta,
    )?.let {    RTaddPropertyToAttribute(
      schemaBuilder = this@registerSchema,
      attribute = it,
      property = InlineCompletionEntity::meta,
    )}
    // The lookup here uses the superclass property EditorComponentEntity<*>::editor, while the
    // attach uses InlineCompletionEntity::editor. So the entity's editor property is bound to the
    // attribute found for the superclass property instead of one of its own. registerSchema
    // declares no attribute for editor.
    RTfindAttribute(
      schemaBuilder = this@registerSchema,
      property = EditorComponentEntity<*>::editor,
    )?.let {    RTaddPropertyToAttribute(
      schemaBuilder = this@registerSchema,
      attribute = it,
      property = InlineCompletionEntity::editor,
    )}
    // Document follows the same pattern: InlineCompletionEntity::document is attached to whatever
    // RTfindAttribute returns for DocumentComponentEntity<*>::document, and no attribute is
    // declared for it here.
    RTfindAttribute(
      schemaBuilder = this@registerSchema,
      property = DocumentComponentEntity<*>::document,
    )?.let {    RTaddPropertyToAttribute(
      schemaBuilder = this@registerSchema,
      attribute = it,
      property = InlineCompletionEntity::document,
    )}
    // Twelve declarations follow, one per own property, in alphabetical order of property name.
    // Each fqn is the package, a dot, the class name, a slash and the property name, for example
    // ...InlineCompletionEntity/completionParts. Every declaration sets cardinalityOne,
    // requireUnique, notNullable, monotype and indexed to false, and varies only preserveOrder,
    // reference and subcomponent. completionParts sets only subcomponent to true.
    RTdeclareAttribute_fnNvajE(
      schemaBuilder = this@registerSchema,
      property = InlineCompletionEntity::completionParts,
      fqn = "fleet.frontend.code.inlineCompletion.InlineCompletionEntity/completionParts",
      constructor = RTSchemaConstructor(
        cardinalityOne = false,
        preserveOrder = false,
        requireUnique = false,
        notNullable = false,
        reference = false,
        monotype = false,
        subcomponent = true,
        indexed = false,
      )
    )
    // completionResult leaves all eight flags false, and so do inlayIds, interlineId and
    // postlineId.
    RTdeclareAttribute_fnNvajE(
      schemaBuilder = this@registerSchema,
      property = InlineCompletionEntity::completionResult,
      fqn = "fleet.frontend.code.inlineCompletion.InlineCompletionEntity/completionResult",
      constructor = RTSchemaConstructor(
        cardinalityOne = false,
        preserveOrder = false,
        requireUnique = false,
        notNullable = false,
        reference = false,
        monotype = false,
        subcomponent = false,
        indexed = false,
      )
    )
    // contributor has the same flags as completionParts, inlineCompletionSuggestion and meta:
    // subcomponent true and every other flag false.
    RTdeclareAttribute_fnNvajE(
      schemaBuilder = this@registerSchema,
      property = InlineCompletionEntity::contributor,
      fqn = "fleet.frontend.code.inlineCompletion.InlineCompletionEntity/contributor",
      constructor = RTSchemaConstructor(
        cardinalityOne = false,
        preserveOrder = false,
        requireUnique = false,
        notNullable = false,
        reference = false,
        monotype = false,
        subcomponent = true,
        indexed = false,
      )
    )
    // endAnchor, originalStartAnchor and startAnchor set preserveOrder, reference and subcomponent
    // to true. Together with startSentinelAnchor, they are the four declarations with reference
    // true.
    RTdeclareAttribute_fnNvajE(
      schemaBuilder = this@registerSchema,
      property = InlineCompletionEntity::endAnchor,
      fqn = "fleet.frontend.code.inlineCompletion.InlineCompletionEntity/endAnchor",
      constructor = RTSchemaConstructor(
        cardinalityOne = false,
        preserveOrder = true,
        requireUnique = false,
        notNullable = false,
        reference = true,
        monotype = false,
        subcomponent = true,
        indexed = false,
      )
    )
    // inlayIds uses the same all-false flag set as completionResult, interlineId and postlineId,
    // so none of these four is a reference or subcomponent.
    RTdeclareAttribute_fnNvajE(
      schemaBuilder = this@registerSchema,
      property = InlineCompletionEntity::inlayIds,
      fqn = "fleet.frontend.code.inlineCompletion.InlineCompletionEntity/inlayIds",
      constructor = RTSchemaConstructor(
        cardinalityOne = false,
        preserveOrder = false,
        requireUnique = false,
        notNullable = false,
        reference = false,
        monotype = false,
        subcomponent = false,
        indexed = false,
      )
    )
    RTdeclareAttribute_fnNvajE(
      schemaBuilder = this@registerSchema,
      property = InlineCompletionEntity::inlineCompletionSuggestion,
      fqn = "fleet.frontend.code.inlineCompletion.InlineCompletionEntity/inlineCompletionSuggestion",
      constructor = RTSchemaConstructor(
        cardinalityOne = false,
        preserveOrder = false,
        requireUnique = false,
        notNullable = false,
        reference = false,
        monotype = false,
        subcomponent = true,
        indexed = false,
      )
    )
    RTdeclareAttribute_fnNvajE(
      schemaBuilder = this@registerSchema,
      property = InlineCompletionEntity::interlineId,
      fqn = "fleet.frontend.code.inlineCompletion.InlineCompletionEntity/interlineId",
      constructor = RTSchemaConstructor(
        cardinalityOne = false,
        preserveOrder = false,
        requireUnique = false,
        notNullable = false,
        reference = false,
        monotype = false,
        subcomponent = false,
        indexed = false,
      )
    )
    RTdeclareAttribute_fnNvajE(
      schemaBuilder = this@registerSchema,
      property = InlineCompletionEntity::meta,
      fqn = "fleet.frontend.code.inlineCompletion.InlineCompletionEntity/meta",
      constructor = RTSchemaConstructor(
        cardinalityOne = false,
        preserveOrder = false,
        requireUnique = false,
        notNullable = false,
        reference = false,
        monotype = false,
        subcomponent = true,
        indexed = false,
      )
    )
    // originalStartAnchor matches endAnchor and startAnchor flag for flag.
    RTdeclareAttribute_fnNvajE(
      schemaBuilder = this@registerSchema,
      property = InlineCompletionEntity::originalStartAnchor,
      fqn = "fleet.frontend.code.inlineCompletion.InlineCompletionEntity/originalStartAnchor",
      constructor = RTSchemaConstructor(
        cardinalityOne = false,
        preserveOrder = true,
        requireUnique = false,
        notNullable = false,
        reference = true,
        monotype = false,
        subcomponent = true,
        indexed = false,
      )
    )
    RTdeclareAttribute_fnNvajE(
      schemaBuilder = this@registerSchema,
      property = InlineCompletionEntity::postlineId,
      fqn = "fleet.frontend.code.inlineCompletion.InlineCompletionEntity/postlineId",
      constructor = RTSchemaConstructor(
        cardinalityOne = false,
        preserveOrder = false,
        requireUnique = false,
        notNullable = false,
        reference = false,
        monotype = false,
        subcomponent = false,
        indexed = false,
      )
    )
    RTdeclareAttribute_fnNvajE(
      schemaBuilder = this@registerSchema,
      property = InlineCompletionEntity::startAnchor,
      fqn = "fleet.frontend.code.inlineCompletion.InlineCompletionEntity/startAnchor",
      constructor = RTSchemaConstructor(
        cardinalityOne = false,
        preserveOrder = true,
        requireUnique = false,
        notNullable = false,
        reference = true,
        monotype = false,
        subcomponent = true,
        indexed = false,
      )
    )
    // startSentinelAnchor differs from the other three anchors only in subcomponent = false. It
    // keeps preserveOrder and reference true.
    RTdeclareAttribute_fnNvajE(
      schemaBuilder = this@registerSchema,
      property = InlineCompletionEntity::startSentinelAnchor,
      fqn = "fleet.frontend.code.inlineCompletion.InlineCompletionEntity/startSentinelAnchor",
      constructor = RTSchemaConstructor(
        cardinalityOne = false,
        preserveOrder = true,
        requireUnique = false,
        notNullable = false,
        reference = true,
        monotype = false,
        subcomponent = false,
        indexed = false,
      )
    )
    // Fourteen attributes are looked up again and passed by name. documentAttr and editorAttr come
    // from the superclass properties, and the other twelve come from the properties declared
    // above. Each lookup ends in !!, so any RTfindAttribute returning null here throws
    // NullPointerException out of registerSchema instead of producing a schema that lacks an
    // attribute. The document and editor lookups spell out the fully qualified names of the same
    // two types imported at the top.
    return InlineCompletionEntityGeneratedSchema(
      documentAttr = RTfindAttribute(
        schemaBuilder = this@registerSchema,
        property = fleet.common.document.DocumentComponentEntity<*>::document,
      )!!,
      editorAttr = RTfindAttribute(
        schemaBuilder = this@registerSchema,
        property = fleet.frontend.editor.EditorComponentEntity<*>::editor,
      )!!,
      completionPartsAttr = RTfindAttribute(
        schemaBuilder = this@registerSchema,
        property = InlineCompletionEntity::completionParts,
      )!!,
      completionResultAttr = RTfindAttribute(
        schemaBuilder = this@registerSchema,
        property = InlineCompletionEntity::completionResult,
      )!!,
      contributorAttr = RTfindAttribute(
        schemaBuilder = this@registerSchema,
        property = InlineCompletionEntity::contributor,
      )!!,
      endAnchorAttr = RTfindAttribute(
        schemaBuilder = this@registerSchema,
        property = InlineCompletionEntity::endAnchor,
      )!!,
      inlayIdsAttr = RTfindAttribute(
        schemaBuilder = this@registerSchema,
        property = InlineCompletionEntity::inlayIds,
      )!!,
      inlineCompletionSuggestionAttr = RTfindAttribute(
        schemaBuilder = this@registerSchema,
        property = InlineCompletionEntity::inlineCompletionSuggestion,
      )!!,
      interlineIdAttr = RTfindAttribute(
        schemaBuilder = this@registerSchema,
        property = InlineCompletionEntity::interlineId,
      )!!,
      metaAttr = RTfindAttribute(
        schemaBuilder = this@registerSchema,
        property = InlineCompletionEntity::meta,
      )!!,
      originalStartAnchorAttr = RTfindAttribute(
        schemaBuilder = this@registerSchema,
        property = InlineCompletionEntity::originalStartAnchor,
      )!!,
      postlineIdAttr = RTfindAttribute(
        schemaBuilder = this@registerSchema,
        property = InlineCompletionEntity::postlineId,
      )!!,
      startAnchorAttr = RTfindAttribute(
        schemaBuilder = this@registerSchema,
        property = InlineCompletionEntity::startAnchor,
      )!!,
      startSentinelAnchorAttr = RTfindAttribute(
        schemaBuilder = this@registerSchema,
        property = InlineCompletionEntity::startSentinelAnchor,
      )!!,
    )
  }
}
