/*
 * Builds the rhizomedb schema for ChooserPopupEntity and returns it as a
 * ChooserPopupEntityGeneratedSchema. registerSchema runs as an extension on a SchemaBuilder in
 * three stages. First it records the superclass chain. Then it binds each Kotlin property to any
 * attribute the builder already knows. Last it declares the seven attributes ChooserPopupEntity
 * owns under qualified string names. The returned schema holds attribute handles looked up after
 * every declaration, covering both owned attributes and the four reached through parent types.
 */
package fleet.frontend.code.extract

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

object ChooserPopupEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    
    // Superclasses are recorded before any attribute lookup or declaration, ending with
    // ChooserPopupEntity itself.
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(DocumentComponentEntity::class)
    RTsuperclass(EditorComponentEntity::class)
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(ActionOwnerEntity::class)
    RTsuperclass(EditorPopupEntity::class)
    RTsuperclass(ChooserPopupEntity::class)
    
    
    // A lookup that returns null is skipped by ?.let, so a property is bound only when its
    // attribute is already present in the builder; the RTdeclareAttribute calls below declare the
    // owned attributes.
    RTfindAttribute(ChooserPopupEntity::data)?.let {
      RTaddPropertyToAttribute(it, ChooserPopupEntity::data)
    }
    
    RTfindAttribute(ChooserPopupEntity::title)?.let {
      RTaddPropertyToAttribute(it, ChooserPopupEntity::title)
    }
    
    RTfindAttribute(ChooserPopupEntity::result)?.let {
      RTaddPropertyToAttribute(it, ChooserPopupEntity::result)
    }
    
    RTfindAttribute(ChooserPopupEntity::showAsList)?.let {
      RTaddPropertyToAttribute(it, ChooserPopupEntity::showAsList)
    }
    
    RTfindAttribute(ChooserPopupEntity::defaultIndex)?.let {
      RTaddPropertyToAttribute(it, ChooserPopupEntity::defaultIndex)
    }
    
    RTfindAttribute(ChooserPopupEntity::onUpdate)?.let {
      RTaddPropertyToAttribute(it, ChooserPopupEntity::onUpdate)
    }
    
    RTfindAttribute(ChooserPopupEntity::expressionMarkupEntity)?.let {
      RTaddPropertyToAttribute(it, ChooserPopupEntity::expressionMarkupEntity)
    }
    
    
    // Inherited attributes are looked up through the parent type's property but bound to
    // ChooserPopupEntity's property, so EditorPopupEntity::anchor and ChooserPopupEntity::anchor
    // refer to one attribute.
    RTfindAttribute(EditorPopupEntity::anchor)?.let {
      RTaddPropertyToAttribute(it, ChooserPopupEntity::anchor)
    }
    RTfindAttribute(EditorPopupEntity::point)?.let {
      RTaddPropertyToAttribute(it, ChooserPopupEntity::point)
    }
    
    RTfindAttribute(EditorComponentEntity::editor)?.let {
      RTaddPropertyToAttribute(it, ChooserPopupEntity::editor)
    }
    
    RTfindAttribute(DocumentComponentEntity::document)?.let {
      RTaddPropertyToAttribute(it, ChooserPopupEntity::document)
    }
    
    
    // Each name is the fully qualified class name, a slash, then the property name. data, result
    // and title share one flag pattern with only the seventh argument true, defaultIndex, onUpdate
    // and showAsList pass all false, and expressionMarkupEntity sets the second and fifth.
    RTdeclareAttribute(ChooserPopupEntity::data, "fleet.frontend.code.extract.ChooserPopupEntity/data",
      RTSchemaConstructor(false, false, false, false, false, false, true, false))
    
    
    RTdeclareAttribute(ChooserPopupEntity::defaultIndex, "fleet.frontend.code.extract.ChooserPopupEntity/defaultIndex",
      RTSchemaConstructor(false, false, false, false, false, false, false, false))
    
    RTdeclareAttribute(ChooserPopupEntity::expressionMarkupEntity, "fleet.frontend.code.extract.ChooserPopupEntity/expressionMarkupEntity",
      RTSchemaConstructor(false, true, false, false, true, false, false, false))
    
    RTdeclareAttribute(ChooserPopupEntity::onUpdate, "fleet.frontend.code.extract.ChooserPopupEntity/onUpdate",
      RTSchemaConstructor(false, false, false, false, false, false, false, false))
    
    RTdeclareAttribute(ChooserPopupEntity::result, "fleet.frontend.code.extract.ChooserPopupEntity/result",
      RTSchemaConstructor(false, false, false, false, false, false, true, false))
    
    RTdeclareAttribute(ChooserPopupEntity::showAsList, "fleet.frontend.code.extract.ChooserPopupEntity/showAsList",
      RTSchemaConstructor(false, false, false, false, false, false, false, false))
    
    RTdeclareAttribute(ChooserPopupEntity::title, "fleet.frontend.code.extract.ChooserPopupEntity/title",
      RTSchemaConstructor(false, false, false, false, false, false, true, false))
    
    // Every lookup is asserted with !!, so a null for any of the eleven attributes throws
    // NullPointerException instead of returning a partial schema.
    return ChooserPopupEntityGeneratedSchema(
      document = RTfindAttribute(DocumentComponentEntity::document)!!,
      editor = RTfindAttribute(EditorComponentEntity::editor)!!,
      anchor = RTfindAttribute(EditorPopupEntity::anchor)!!,
      point = RTfindAttribute(EditorPopupEntity::point)!!,
      data = RTfindAttribute(ChooserPopupEntity::data)!!,
      defaultIndex = RTfindAttribute(ChooserPopupEntity::defaultIndex)!!,
      expressionMarkupEntity = RTfindAttribute(ChooserPopupEntity::expressionMarkupEntity)!!,
      onUpdate = RTfindAttribute(ChooserPopupEntity::onUpdate)!!,
      result = RTfindAttribute(ChooserPopupEntity::result)!!,
      showAsList = RTfindAttribute(ChooserPopupEntity::showAsList)!!,
      title = RTfindAttribute(ChooserPopupEntity::title)!!,
    )
  }
}
