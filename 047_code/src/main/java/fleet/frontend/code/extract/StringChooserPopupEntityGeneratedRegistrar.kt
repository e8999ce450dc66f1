/*
 * Builds the database schema for StringChooserPopupEntity when the schema builder calls
 * registerSchema. It first registers the supertype classes, from LegacyEntity down to
 * StringChooserPopupEntity itself. Next it links each inherited property of
 * StringChooserPopupEntity to the attribute that its declaring supertype owns. Finally it returns
 * a StringChooserPopupEntityGeneratedSchema that holds those eleven attributes.
 */
package fleet.frontend.code.extract

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass

import fleet.common.document.DocumentComponentEntity
import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.editor.components.EditorPopupEntity
import fleet.frontend.layout.ActionOwnerEntity

public object StringChooserPopupEntityGeneratedRegistrar : SchemaRegistrar {
  // start of generated code for StringChooserPopupEntity schema
  override fun SchemaBuilder.registerSchema(): EntityFactory<*, *> {
    // These supertype registrations run before any attribute lookup below, so every lookup happens
    // on a builder that has already received all the listed classes.
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, DocumentComponentEntity::class)
    RTsuperclass(this, EditorComponentEntity::class)
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, ActionOwnerEntity::class)
    RTsuperclass(this, EditorPopupEntity::class)
    RTsuperclass(this, ChooserPopupEntity::class)
    RTsuperclass(this, StringChooserPopupEntity::class)

    // Each line looks up the attribute by the property on the supertype that declares it. Only
    // when that lookup is non-null does it attach the matching StringChooserPopupEntity property.
    // A null lookup is skipped with no error.
    RTfindAttribute(this, ChooserPopupEntity<*>::data)?.let { RTaddPropertyToAttribute(this, it, StringChooserPopupEntity::data) }
    RTfindAttribute(this, ChooserPopupEntity<*>::title)?.let { RTaddPropertyToAttribute(this, it, StringChooserPopupEntity::title) }
    RTfindAttribute(this, ChooserPopupEntity<*>::result)?.let { RTaddPropertyToAttribute(this, it, StringChooserPopupEntity::result) }
    RTfindAttribute(this, ChooserPopupEntity<*>::showAsList)?.let { RTaddPropertyToAttribute(this, it, StringChooserPopupEntity::showAsList) }
    RTfindAttribute(this, ChooserPopupEntity<*>::defaultIndex)?.let { RTaddPropertyToAttribute(this, it, StringChooserPopupEntity::defaultIndex) }
    RTfindAttribute(this, ChooserPopupEntity<*>::onUpdate)?.let { RTaddPropertyToAttribute(this, it, StringChooserPopupEntity::onUpdate) }
    RTfindAttribute(this, ChooserPopupEntity<*>::expressionMarkupEntity)?.let { RTaddPropertyToAttribute(this, it, StringChooserPopupEntity::expressionMarkupEntity) }
    // The anchor and point attributes come from EditorPopupEntity. The editor and document
    // attributes come from the component supertypes and are linked the same way.
    RTfindAttribute(this, EditorPopupEntity::anchor)?.let { RTaddPropertyToAttribute(this, it, StringChooserPopupEntity::anchor) }
    RTfindAttribute(this, EditorPopupEntity::point)?.let { RTaddPropertyToAttribute(this, it, StringChooserPopupEntity::point) }
    RTfindAttribute(this, EditorComponentEntity<*>::editor)?.let { RTaddPropertyToAttribute(this, it, StringChooserPopupEntity::editor) }
    RTfindAttribute(this, DocumentComponentEntity<*>::document)?.let { RTaddPropertyToAttribute(this, it, StringChooserPopupEntity::document) }

    // The same eleven attributes are looked up again, this time with !!. An attribute that the
    // linking step skipped for being null throws a NullPointerException here. The arguments are
    // passed by name, so their order does not need to match the linking order.
    return StringChooserPopupEntityGeneratedSchema(
      documentAttribute = RTfindAttribute(this, DocumentComponentEntity<*>::document)!!,
      editorAttribute = RTfindAttribute(this, EditorComponentEntity<*>::editor)!!,
      anchorAttribute = RTfindAttribute(this, EditorPopupEntity::anchor)!!,
      pointAttribute = RTfindAttribute(this, EditorPopupEntity::point)!!,
      dataAttribute = RTfindAttribute(this, ChooserPopupEntity<*>::data)!!,
      defaultIndexAttribute = RTfindAttribute(this, ChooserPopupEntity<*>::defaultIndex)!!,
      expressionMarkupEntityAttribute = RTfindAttribute(this, ChooserPopupEntity<*>::expressionMarkupEntity)!!,
      onUpdateAttribute = RTfindAttribute(this, ChooserPopupEntity<*>::onUpdate)!!,
      resultAttribute = RTfindAttribute(this, ChooserPopupEntity<*>::result)!!,
      showAsListAttribute = RTfindAttribute(this, ChooserPopupEntity<*>::showAsList)!!,
      titleAttribute = RTfindAttribute(this, ChooserPopupEntity<*>::title)!!)
  }
  // end of generated code for StringChooserPopupEntity schema
}
