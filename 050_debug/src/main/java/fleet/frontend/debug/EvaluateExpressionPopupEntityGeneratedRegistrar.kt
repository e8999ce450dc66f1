/*
 * Registers the database schema for EvaluateExpressionPopupEntity with a rhizomedb SchemaBuilder
 * and returns an EntityFactory for it. The single method works in four steps. It lists the
 * entity's supertypes, then links each Kotlin property to an attribute where a lookup finds one.
 * Next it declares the six attributes the popup type owns, and finally it builds the factory from
 * ten attribute lookups. The first three steps are tolerant: a failed lookup is skipped. Only the
 * last step requires every attribute to exist.
 */
package fleet.frontend.debug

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
import fleet.frontend.editor.components.EditorPopupEntity
import fleet.frontend.layout.ActionOwnerEntity

/**
 * A stateless singleton that implements SchemaRegistrar, so each call to registerSchema runs the
 * same fixed steps against whichever builder it is given.
 */
object EvaluateExpressionPopupEntityGeneratedRegistrar : SchemaRegistrar {
  /**
   * Declared as an extension on SchemaBuilder, so the body runs with the builder as its receiver.
   * Because the declared return type is EntityFactory, the
   * EvaluateExpressionPopupEntityGeneratedSchema built at the end must be an EntityFactory.
   */
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // Supertypes are passed one call at a time, and EvaluateExpressionPopupEntity itself comes
    // last in the sequence.
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(DocumentComponentEntity::class)
    RTsuperclass(EditorComponentEntity::class)
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(ActionOwnerEntity::class)
    RTsuperclass(EditorPopupEntity::class)
    RTsuperclass(EvaluateExpressionPopupEntity::class)
    // Links a property to its attribute only when RTfindAttribute returns non-null; a null result
    // skips the block without error. The six popup-specific properties are looked up here, before
    // their RTdeclareAttribute calls further down. Whether a link is made in these blocks
    // therefore depends on what the lookup finds at this point in the method.
    RTfindAttribute(EvaluateExpressionPopupEntity::debugVariableEntity)?.let { attribute ->
      RTaddPropertyToAttribute(attribute, EvaluateExpressionPopupEntity::debugVariableEntity)
    }
    // Same conditional link for evaluationFailed; a null lookup leaves it unlinked here without
    // stopping registration.
    RTfindAttribute(EvaluateExpressionPopupEntity::evaluationFailed)?.let { attribute ->
      RTaddPropertyToAttribute(attribute, EvaluateExpressionPopupEntity::evaluationFailed)
    }
    RTfindAttribute(EvaluateExpressionPopupEntity::range)?.let { attribute ->
      RTaddPropertyToAttribute(attribute, EvaluateExpressionPopupEntity::range)
    }
    RTfindAttribute(EvaluateExpressionPopupEntity::cursorIndex)?.let { attribute ->
      RTaddPropertyToAttribute(attribute, EvaluateExpressionPopupEntity::cursorIndex)
    }
    RTfindAttribute(EvaluateExpressionPopupEntity::complete)?.let { attribute ->
      RTaddPropertyToAttribute(attribute, EvaluateExpressionPopupEntity::complete)
    }
    RTfindAttribute(EvaluateExpressionPopupEntity::initialPopupDelayPassed)?.let { attribute ->
      RTaddPropertyToAttribute(attribute, EvaluateExpressionPopupEntity::initialPopupDelayPassed)
    }
    // For an inherited attribute, the lookup is keyed by the supertype's property,
    // EditorPopupEntity::anchor, while the property attached is
    // EvaluateExpressionPopupEntity::anchor. The subtype's property is thus tied to the attribute
    // found for the supertype, and this method declares no separate anchor attribute.
    RTfindAttribute(EditorPopupEntity::anchor)?.let { attribute ->
      RTaddPropertyToAttribute(attribute, EvaluateExpressionPopupEntity::anchor)
    }
    // Same pattern as anchor: point is found through EditorPopupEntity and attached to the popup's
    // own point property.
    RTfindAttribute(EditorPopupEntity::point)?.let { attribute ->
      RTaddPropertyToAttribute(attribute, EvaluateExpressionPopupEntity::point)
    }
    // EditorComponentEntity is generic, so its property is referenced with a star projection for
    // the lookup. The property attached is the popup's own editor.
    RTfindAttribute(EditorComponentEntity<*>::editor)?.let { attribute ->
      RTaddPropertyToAttribute(attribute, EvaluateExpressionPopupEntity::editor)
    }
    // Same as editor, but for document, found through the generic DocumentComponentEntity.
    RTfindAttribute(DocumentComponentEntity<*>::document)?.let { attribute ->
      RTaddPropertyToAttribute(attribute, EvaluateExpressionPopupEntity::document)
    }
    // Declares complete with the name pattern of qualified class name, slash, property name, which
    // keeps all six declared names distinct. The eight positional flags passed to
    // RTSchemaConstructor are all false except the seventh.
    RTdeclareAttribute(EvaluateExpressionPopupEntity::complete, "fleet.frontend.debug.EvaluateExpressionPopupEntity/complete", RTSchemaConstructor(
                                                                                                                                                   false,
                                                                                                                                                   false,
                                                                                                                                                   false,
                                                                                                                                                   false,
                                                                                                                                                   false,
                                                                                                                                                   false,
                                                                                                                                                   true,
                                                                                                                                                   false,
                                                                                                                                               ))
    // Same flag pattern as complete, with only the seventh flag true. The name string ends in
    // cursorIndex, matching the property it is paired with.
    RTdeclareAttribute(EvaluateExpressionPopupEntity::cursorIndex, "fleet.frontend.debug.EvaluateExpressionPopupEntity/cursorIndex", RTSchemaConstructor(
                                                                                                                                                      false,
                                                                                                                                                      false,
                                                                                                                                                      false,
                                                                                                                                                      false,
                                                                                                                                                      false,
                                                                                                                                                      false,
                                                                                                                                                      true,
                                                                                                                                                      false,
                                                                                                                                                  ))
    // debugVariableEntity uses a different flag pattern from complete: the second and fifth flags
    // are true, and the seventh is false.
    RTdeclareAttribute(EvaluateExpressionPopupEntity::debugVariableEntity, "fleet.frontend.debug.EvaluateExpressionPopupEntity/debugVariableEntity", RTSchemaConstructor(
                                                                                                                                                               false,
                                                                                                                                                               true,
                                                                                                                                                               false,
                                                                                                                                                               false,
                                                                                                                                                               true,
                                                                                                                                                               false,
                                                                                                                                                               false,
                                                                                                                                                               false,
                                                                                                                                                           ))
    // Same flag pattern as complete and cursorIndex, with only the seventh flag true.
    RTdeclareAttribute(EvaluateExpressionPopupEntity::evaluationFailed, "fleet.frontend.debug.EvaluateExpressionPopupEntity/evaluationFailed", RTSchemaConstructor(
                                                                                                                                                         false,
                                                                                                                                                         false,
                                                                                                                                                         false,
                                                                                                                                                         false,
                                                                                                                                                         false,
                                                                                                                                                         false,
                                                                                                                                                         true,
                                                                                                                                                         false,
                                                                                                                                                     ))
    // initialPopupDelayPassed is the fourth attribute using the seventh-flag-only pattern. The
    // other three are complete, cursorIndex and evaluationFailed, so a change to one declaration
    // alters only that attribute.
    RTdeclareAttribute(EvaluateExpressionPopupEntity::initialPopupDelayPassed, "fleet.frontend.debug.EvaluateExpressionPopupEntity/initialPopupDelayPassed", RTSchemaConstructor(
                                                                                                                                                                           false,
                                                                                                                                                                           false,
                                                                                                                                                                           false,
                                                                                                                                                                           false,
                                                                                                                                                                           false,
                                                                                                                                                                           false,
                                                                                                                                                                           true,
                                                                                                                                                                           false,
                                                                                                                                                                       ))
    // range combines the two patterns above: the second, fifth and seventh flags are true and the
    // rest are false.
    RTdeclareAttribute(EvaluateExpressionPopupEntity::range, "fleet.frontend.debug.EvaluateExpressionPopupEntity/range", RTSchemaConstructor(
                                                                                                                                     false,
                                                                                                                                     true,
                                                                                                                                     false,
                                                                                                                                     false,
                                                                                                                                     true,
                                                                                                                                     false,
                                                                                                                                     true,
                                                                                                                                     false,
                                                                                                                                 ))
    // Builds the factory from ten lookups, each forced with !!. If any attribute is missing, a
    // NullPointerException is thrown here and the method returns no factory at all, unlike the
    // tolerant ?.let blocks above. Arguments are positional: the four inherited attributes come
    // first (document, editor, anchor, point), then the six own ones in alphabetical order.
    // Reordering these lines would hand a different attribute to each constructor parameter.
    return EvaluateExpressionPopupEntityGeneratedSchema(
      RTfindAttribute(DocumentComponentEntity<*>::document)!!,
      RTfindAttribute(EditorComponentEntity<*>::editor)!!,
      RTfindAttribute(EditorPopupEntity::anchor)!!,
      RTfindAttribute(EditorPopupEntity::point)!!,
      RTfindAttribute(EvaluateExpressionPopupEntity::complete)!!,
      RTfindAttribute(EvaluateExpressionPopupEntity::cursorIndex)!!,
      RTfindAttribute(EvaluateExpressionPopupEntity::debugVariableEntity)!!,
      RTfindAttribute(EvaluateExpressionPopupEntity::evaluationFailed)!!,
      RTfindAttribute(EvaluateExpressionPopupEntity::initialPopupDelayPassed)!!,
      RTfindAttribute(EvaluateExpressionPopupEntity::range)!!,
    )
  }
}
