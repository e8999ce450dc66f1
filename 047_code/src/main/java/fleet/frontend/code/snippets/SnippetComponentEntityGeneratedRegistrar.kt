/*
 * Registers the rhizomedb schema of SnippetComponentEntity and returns an EntityFactory over its
 * attributes. registerSchema works in four steps, all inside the SchemaBuilder receiver. First it
 * names the superclasses. Then it binds each SnippetComponentEntity property to an attribute found
 * under that property or under a parent's property. Next it declares the eleven attributes the
 * entity owns under qualified string names. Last it looks up all twenty attributes again to build
 * SnippetComponentEntityGeneratedSchema, so that lookup comes after every declaration.
 */
package fleet.frontend.code.snippets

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

/**
 * Has no fields, so everything registerSchema produces lives in the SchemaBuilder it runs on and
 * in the EntityFactory it returns.
 */
public object SnippetComponentEntityGeneratedRegistrar : SchemaRegistrar {
  /**
   * Extension on SchemaBuilder, so each RT call below runs with that builder as receiver. The
   * result is a SnippetComponentEntityGeneratedSchema typed as EntityFactory.
   */
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // Superclasses are named before any attribute work, ending with SnippetComponentEntity itself.
    // The lookups that follow name properties of these classes.
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(DocumentComponentEntity::class)
    RTsuperclass(EditorComponentEntity::class)
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(DocumentComponentEntity::class)
    RTsuperclass(RetractableEntity::class)
    RTsuperclass(DocumentMarkupEntity::class)
    RTsuperclass(SnippetComponentEntity::class)
    // Each of the eleven own properties is looked up and, if an attribute comes back, bound to
    // that same property. The ?.let means a lookup that returns null only skips the binding and
    // does not throw here.
    RTfindAttribute(SnippetComponentEntity::index)?.let {
        RTaddPropertyToAttribute(it, SnippetComponentEntity::index)
      }
    RTfindAttribute(SnippetComponentEntity::availableIndices)?.let {
        RTaddPropertyToAttribute(it, SnippetComponentEntity::availableIndices)
      }
    RTfindAttribute(SnippetComponentEntity::snippetIds)?.let {
        RTaddPropertyToAttribute(it, SnippetComponentEntity::snippetIds)
      }
    RTfindAttribute(SnippetComponentEntity::mainSnippetId)?.let {
        RTaddPropertyToAttribute(it, SnippetComponentEntity::mainSnippetId)
      }
    RTfindAttribute(SnippetComponentEntity::variables)?.let {
        RTaddPropertyToAttribute(it, SnippetComponentEntity::variables)
      }
    RTfindAttribute(SnippetComponentEntity::choices)?.let {
        RTaddPropertyToAttribute(it, SnippetComponentEntity::choices)
      }
    RTfindAttribute(SnippetComponentEntity::sideEffectsFlow)?.let {
        RTaddPropertyToAttribute(it, SnippetComponentEntity::sideEffectsFlow)
      }
    RTfindAttribute(SnippetComponentEntity::ownChange)?.let {
        RTaddPropertyToAttribute(it, SnippetComponentEntity::ownChange)
      }
    RTfindAttribute(SnippetComponentEntity::finalOffsetWhenSnippetDies)?.let {
        RTaddPropertyToAttribute(it, SnippetComponentEntity::finalOffsetWhenSnippetDies)
      }
    RTfindAttribute(SnippetComponentEntity::ignoredLines)?.let {
        RTaddPropertyToAttribute(it, SnippetComponentEntity::ignoredLines)
      }
    RTfindAttribute(SnippetComponentEntity::finishResult)?.let {
        RTaddPropertyToAttribute(it, SnippetComponentEntity::finishResult)
      }
    // Inherited attributes are looked up by the parent's property, such as
    // EditorComponentEntity<*>::editor, but are bound to the SnippetComponentEntity property. A read
    // through either property then reaches the same attribute.
    RTfindAttribute(EditorComponentEntity<*>::editor)?.let {
        RTaddPropertyToAttribute(it, SnippetComponentEntity::editor)
      }
    RTfindAttribute(DocumentComponentEntity<*>::document)?.let {
        RTaddPropertyToAttribute(it, SnippetComponentEntity::document)
      }
    // The seven DocumentMarkupEntity attributes follow the same pattern. Each one is found by the
    // parent's property and bound to the same-named SnippetComponentEntity property.
    RTfindAttribute(DocumentMarkupEntity::interlines)?.let {
        RTaddPropertyToAttribute(it, SnippetComponentEntity::interlines)
      }
    RTfindAttribute(DocumentMarkupEntity::inlays)?.let {
        RTaddPropertyToAttribute(it, SnippetComponentEntity::inlays)
      }
    RTfindAttribute(DocumentMarkupEntity::intervals)?.let {
        RTaddPropertyToAttribute(it, SnippetComponentEntity::intervals)
      }
    RTfindAttribute(DocumentMarkupEntity::postlines)?.let {
        RTaddPropertyToAttribute(it, SnippetComponentEntity::postlines)
      }
    RTfindAttribute(DocumentMarkupEntity::gutterWidgets)?.let {
        RTaddPropertyToAttribute(it, SnippetComponentEntity::gutterWidgets)
      }
    RTfindAttribute(DocumentMarkupEntity::layer)?.let {
        RTaddPropertyToAttribute(it, SnippetComponentEntity::layer)
      }
    RTfindAttribute(DocumentMarkupEntity::debugName)?.let {
        RTaddPropertyToAttribute(it, SnippetComponentEntity::debugName)
      }
    // Declares the attributes SnippetComponentEntity owns, in alphabetical order of property name.
    // Each string is the qualified class name, a slash and the property, for example
    // fleet.frontend.code.snippets.SnippetComponentEntity/availableIndices. RTSchemaConstructor
    // takes its eight booleans by position. Eight of these eleven declarations set only the
    // seventh.
    RTdeclareAttribute_fnNvajE(
        SnippetComponentEntity::availableIndices
    , "fleet.frontend.code.snippets.SnippetComponentEntity/availableIndices"
    , RTSchemaConstructor(
        false
      , false
      , false
      , false
      , false
      , false
      , true
      , false
      )
      )
    RTdeclareAttribute_fnNvajE(
        SnippetComponentEntity::choices
    , "fleet.frontend.code.snippets.SnippetComponentEntity/choices"
    , RTSchemaConstructor(
        false
      , false
      , false
      , false
      , false
      , false
      , true
      , false
      )
      )
    // Passes all eight flags as false, which only variables below also does.
    RTdeclareAttribute_fnNvajE(
        SnippetComponentEntity::finalOffsetWhenSnippetDies
    , "fleet.frontend.code.snippets.SnippetComponentEntity/finalOffsetWhenSnippetDies"
    , RTSchemaConstructor(
        false
      , false
      , false
      , false
      , false
      , false
      , false
      , false
      )
      )
    RTdeclareAttribute_fnNvajE(
        SnippetComponentEntity::finishResult
    , "fleet.frontend.code.snippets.SnippetComponentEntity/finishResult"
    , RTSchemaConstructor(
        false
      , false
      , false
      , false
      , false
      , false
      , true
      , false
      )
      )
    // The only declaration here that sets the second and fifth flags, on top of the seventh.
    RTdeclareAttribute_fnNvajE(
        SnippetComponentEntity::ignoredLines
    , "fleet.frontend.code.snippets.SnippetComponentEntity/ignoredLines"
    , RTSchemaConstructor(
        false
      , true
      , false
      , false
      , true
      , false
      , true
      , false
      )
      )
    RTdeclareAttribute_fnNvajE(
        SnippetComponentEntity::index
    , "fleet.frontend.code.snippets.SnippetComponentEntity/index"
    , RTSchemaConstructor(
        false
      , false
      , false
      , false
      , false
      , false
      , true
      , false
      )
      )
    RTdeclareAttribute_fnNvajE(
        SnippetComponentEntity::mainSnippetId
    , "fleet.frontend.code.snippets.SnippetComponentEntity/mainSnippetId"
    , RTSchemaConstructor(
        false
      , false
      , false
      , false
      , false
      , false
      , true
      , false
      )
      )
    RTdeclareAttribute_fnNvajE(
        SnippetComponentEntity::ownChange
    , "fleet.frontend.code.snippets.SnippetComponentEntity/ownChange"
    , RTSchemaConstructor(
        false
      , false
      , false
      , false
      , false
      , false
      , true
      , false
      )
      )
    RTdeclareAttribute_fnNvajE(
        SnippetComponentEntity::sideEffectsFlow
    , "fleet.frontend.code.snippets.SnippetComponentEntity/sideEffectsFlow"
    , RTSchemaConstructor(
        false
      , false
      , false
      , false
      , false
      , false
      , true
      , false
      )
      )
    RTdeclareAttribute_fnNvajE(
        SnippetComponentEntity::snippetIds
    , "fleet.frontend.code.snippets.SnippetComponentEntity/snippetIds"
    , RTSchemaConstructor(
        false
      , false
      , false
      , false
      , false
      , false
      , true
      , false
      )
      )
    // Last declaration, again with every flag false. It must stay before the return, which looks
    // this attribute up with !!.
    RTdeclareAttribute_fnNvajE(
        SnippetComponentEntity::variables
    , "fleet.frontend.code.snippets.SnippetComponentEntity/variables"
    , RTSchemaConstructor(
        false
      , false
      , false
      , false
      , false
      , false
      , false
      , false
      )
      )
    // Arguments bind by position, so their order must match the schema constructor: document and
    // editor first, then the seven DocumentMarkupEntity attributes, then the eleven own
    // attributes, each group alphabetical. Every lookup uses !!, so a null for any of the twenty
    // attributes throws NullPointerException and the registration fails here rather than returning
    // a partial schema.
    return SnippetComponentEntityGeneratedSchema(
          RTfindAttribute(DocumentComponentEntity<*>::document)!!
        , RTfindAttribute(EditorComponentEntity<*>::editor)!!
        , RTfindAttribute(DocumentMarkupEntity::debugName)!!
        , RTfindAttribute(DocumentMarkupEntity::gutterWidgets)!!
        , RTfindAttribute(DocumentMarkupEntity::inlays)!!
        , RTfindAttribute(DocumentMarkupEntity::interlines)!!
        , RTfindAttribute(DocumentMarkupEntity::intervals)!!
        , RTfindAttribute(DocumentMarkupEntity::layer)!!
        , RTfindAttribute(DocumentMarkupEntity::postlines)!!
        , RTfindAttribute(SnippetComponentEntity::availableIndices)!!
        , RTfindAttribute(SnippetComponentEntity::choices)!!
        , RTfindAttribute(SnippetComponentEntity::finalOffsetWhenSnippetDies)!!
        , RTfindAttribute(SnippetComponentEntity::finishResult)!!
        , RTfindAttribute(SnippetComponentEntity::ignoredLines)!!
        , RTfindAttribute(SnippetComponentEntity::index)!!
        , RTfindAttribute(SnippetComponentEntity::mainSnippetId)!!
        , RTfindAttribute(SnippetComponentEntity::ownChange)!!
        , RTfindAttribute(SnippetComponentEntity::sideEffectsFlow)!!
        , RTfindAttribute(SnippetComponentEntity::snippetIds)!!
        , RTfindAttribute(SnippetComponentEntity::variables)!!
        )
      }
}
