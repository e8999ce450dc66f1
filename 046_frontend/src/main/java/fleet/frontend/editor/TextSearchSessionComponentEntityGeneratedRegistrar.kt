/*
 * Builds the schema for TextSearchSessionComponentEntity inside a SchemaBuilder and returns the
 * factory that creates its entities. registerSchema first passes every supertype class to
 * RTsuperclass. For each of seventeen inherited properties it then looks up the attribute found
 * through the supertype's property and attaches the matching TextSearchSessionComponentEntity
 * property to that same attribute. Finally it looks the seventeen attributes up again and passes
 * their ids, converted to Long, to TextSearchSessionComponentEntityGeneratedSchema.
 */
package fleet.frontend.editor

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

/**
 * Stateless singleton: everything registerSchema reads or changes belongs to the SchemaBuilder it
 * runs on.
 */
public object TextSearchSessionComponentEntityGeneratedRegistrar :
  SchemaRegistrar {
  /**
   * Because this is an extension on SchemaBuilder and run is used without a receiver, every this
   * below is the builder and never the registrar object.
   */
  public override fun SchemaBuilder.registerSchema(): EntityFactory {
    // Every supertype is handed to the builder before any attribute lookup below. LegacyEntity is
    // passed three times and DocumentComponentEntity twice, each call in the order listed.
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, DocumentComponentEntity::class)
    RTsuperclass(this, EditorComponentEntity::class)
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, BaseTextSearch::class)
    RTsuperclass(this, TextSearchSessionEntity::class)
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, DocumentComponentEntity::class)
    RTsuperclass(this, RetractableEntity::class)
    RTsuperclass(this, DocumentMarkupEntity::class)
    RTsuperclass(this, TextSearchSessionComponentEntity::class)
    // Each run block looks up the supertype's attribute and, if one is found, links the same-named
    // property of this entity to it. When RTfindAttribute returns null the let is skipped without
    // error, so a missing attribute first surfaces at the return below.
    run {
      RTfindAttribute(this, EditorComponentEntity<*>::editor)?.let {
          attr ->
        RTaddPropertyToAttribute(this, attr,
            TextSearchSessionComponentEntity::editor)
      }
    }
    run {
      RTfindAttribute(this, DocumentComponentEntity<*>::document)?.let
          {
          attr ->
        RTaddPropertyToAttribute(this, attr,
            TextSearchSessionComponentEntity::document)
      }
    }
    // totalCount through searchStatus are the TextSearchSessionEntity attributes. The constructor
    // call at the end takes these seven in alphabetical order instead, from findInputData to
    // totalCount.
    run {
      RTfindAttribute(this, TextSearchSessionEntity::totalCount)?.let
          {
          attr ->
        RTaddPropertyToAttribute(this, attr,
            TextSearchSessionComponentEntity::totalCount)
      }
    }
    run {
      RTfindAttribute(this, TextSearchSessionEntity::mode)?.let {
          attr ->
        RTaddPropertyToAttribute(this, attr,
            TextSearchSessionComponentEntity::mode)
      }
    }
    run {
      RTfindAttribute(this, TextSearchSessionEntity::findInputData)?.let
          {
          attr ->
        RTaddPropertyToAttribute(this, attr,
            TextSearchSessionComponentEntity::findInputData)
      }
    }
    run {
      RTfindAttribute(this, TextSearchSessionEntity::replaceInputData)?.let
          {
          attr ->
        RTaddPropertyToAttribute(this, attr,
            TextSearchSessionComponentEntity::replaceInputData)
      }
    }
    run {
      RTfindAttribute(this, TextSearchSessionEntity::rangeThreshold)?.let
          {
          attr ->
        RTaddPropertyToAttribute(this, attr,
            TextSearchSessionComponentEntity::rangeThreshold)
      }
    }
    run {
      RTfindAttribute(this, TextSearchSessionEntity::intervals)?.let
          {
          attr ->
        RTaddPropertyToAttribute(this, attr,
            TextSearchSessionComponentEntity::intervals)
      }
    }
    run {
      RTfindAttribute(this, TextSearchSessionEntity::searchStatus)?.let
          {
          attr ->
        RTaddPropertyToAttribute(this, attr,
            TextSearchSessionComponentEntity::searchStatus)
      }
    }
    run {
      RTfindAttribute(this, BaseTextSearch::query)?.let {
          attr ->
        RTaddPropertyToAttribute(this, attr,
            TextSearchSessionComponentEntity::query)
      }
    }
    run {
      RTfindAttribute(this, BaseTextSearch::currentQueryInHistory)?.let
          {
          attr ->
        RTaddPropertyToAttribute(this, attr,
            TextSearchSessionComponentEntity::currentQueryInHistory)
      }
    }
    // The six DocumentMarkupEntity properties follow. Each one must also appear in the constructor
    // call at the end, or its attribute id never reaches the schema.
    run {
      RTfindAttribute(this, DocumentMarkupEntity::interlines)?.let
          {
          attr ->
        RTaddPropertyToAttribute(this, attr,
            TextSearchSessionComponentEntity::interlines)
      }
    }
    run {
      RTfindAttribute(this, DocumentMarkupEntity::inlays)?.let {
          attr ->
        RTaddPropertyToAttribute(this, attr,
            TextSearchSessionComponentEntity::inlays)
      }
    }
    run {
      RTfindAttribute(this, DocumentMarkupEntity::postlines)?.let
          {
          attr ->
        RTaddPropertyToAttribute(this, attr,
            TextSearchSessionComponentEntity::postlines)
      }
    }
    run {
      RTfindAttribute(this, DocumentMarkupEntity::gutterWidgets)?.let
          {
          attr ->
        RTaddPropertyToAttribute(this, attr,
            TextSearchSessionComponentEntity::gutterWidgets)
      }
    }
    run {
      RTfindAttribute(this, DocumentMarkupEntity::layer)?.let {
          attr ->
        RTaddPropertyToAttribute(this, attr,
            TextSearchSessionComponentEntity::layer)
      }
    }
    run {
      RTfindAttribute(this, DocumentMarkupEntity::debugName)?.let
          {
          attr ->
        RTaddPropertyToAttribute(this, attr,
            TextSearchSessionComponentEntity::debugName)
      }
    }
    // Looks every attribute up a second time and converts it with toLong. The !! throws
    // NullPointerException if any of the seventeen is absent, so registration stops instead of
    // producing a schema with an id missing. The arguments are positional and all Long, so their
    // order must match the schema constructor exactly. For example, swapping the query and mode
    // lookups would still compile but would silently exchange queryAttr and modeAttr.
    return TextSearchSessionComponentEntityGeneratedSchema(RTfindAttribute(this,
        DocumentComponentEntity<*>::document)!!.toLong(),
        RTfindAttribute(this,
            EditorComponentEntity<*>::editor)!!.toLong(),
        RTfindAttribute(this,
            BaseTextSearch::currentQueryInHistory)!!.toLong(),
        RTfindAttribute(this, BaseTextSearch::query)!!.toLong(),
        RTfindAttribute(this,
            TextSearchSessionEntity::findInputData)!!.toLong(),
        RTfindAttribute(this,
            TextSearchSessionEntity::intervals)!!.toLong(),
        RTfindAttribute(this,
            TextSearchSessionEntity::mode)!!.toLong(),
        RTfindAttribute(this,
            TextSearchSessionEntity::rangeThreshold)!!.toLong(),
        RTfindAttribute(this,
            TextSearchSessionEntity::replaceInputData)!!.toLong(),
        RTfindAttribute(this,
            TextSearchSessionEntity::searchStatus)!!.toLong(),
        RTfindAttribute(this,
            TextSearchSessionEntity::totalCount)!!.toLong(),
        RTfindAttribute(this,
            DocumentMarkupEntity::debugName)!!.toLong(),
        RTfindAttribute(this,
            DocumentMarkupEntity::gutterWidgets)!!.toLong(),
        RTfindAttribute(this,
            DocumentMarkupEntity::inlays)!!.toLong(),
        RTfindAttribute(this,
            DocumentMarkupEntity::interlines)!!.toLong(),
        RTfindAttribute(this,
            DocumentMarkupEntity::layer)!!.toLong(),
        RTfindAttribute(this,
            DocumentMarkupEntity::postlines)!!.toLong())
  }
}
