/*
 * Registers the schema of the search-entry markup entity with a schema builder. It declares the
 * entity's supertypes, links each inherited attribute to the matching property of
 * SearchEntryMarkupEntity, and returns a generated schema object holding those attributes. The
 * work runs as an extension on SchemaBuilder, so every call goes to the builder passed as
 * receiver. Supertypes are declared before any attribute is looked up, and the final lookups
 * require every listed attribute to be found.
 */
package fleet.frontend.navigation

import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

object SearchEntryMarkupEntityGeneratedRegistrar : SchemaRegistrar {
  /**
   * The generated schema object built at the end is what is returned as the entity factory.
   */
  override fun SchemaBuilder.registerSchema() : com.jetbrains.rhizomedb.impl.EntityFactory {
    // The supertypes cover both parent interfaces and their ancestors, ending with the entity
    // itself.
    RTsuperclass(com.jetbrains.rhizomedb.LegacyEntity::class)
    RTsuperclass(fleet.common.document.DocumentComponentEntity::class)
    RTsuperclass(fleet.frontend.editor.EditorComponentEntity::class)
    RTsuperclass(com.jetbrains.rhizomedb.LegacyEntity::class)
    RTsuperclass(fleet.common.document.DocumentComponentEntity::class)
    RTsuperclass(com.jetbrains.rhizomedb.RetractableEntity::class)
    RTsuperclass(fleet.frontend.document.DocumentMarkupEntity::class)
    RTsuperclass(fleet.frontend.navigation.SearchEntryMarkupEntity::class)

    // Bind the inherited attributes to this entity's own properties.
    RTfindAttribute(fleet.frontend.editor.EditorComponentEntity<*>::editor)?.let { RTaddPropertyToAttribute(it, fleet.frontend.navigation.SearchEntryMarkupEntity::editor) }
    // A lookup that finds no attribute is skipped here instead of failing.
    RTfindAttribute(fleet.common.document.DocumentComponentEntity<*>::document)?.let { RTaddPropertyToAttribute(it, fleet.frontend.navigation.SearchEntryMarkupEntity::document) }
    RTfindAttribute(fleet.frontend.document.DocumentMarkupEntity::interlines)?.let { RTaddPropertyToAttribute(it, fleet.frontend.navigation.SearchEntryMarkupEntity::interlines) }
    RTfindAttribute(fleet.frontend.document.DocumentMarkupEntity::inlays)?.let { RTaddPropertyToAttribute(it, fleet.frontend.navigation.SearchEntryMarkupEntity::inlays) }
    RTfindAttribute(fleet.frontend.document.DocumentMarkupEntity::intervals)?.let { RTaddPropertyToAttribute(it, fleet.frontend.navigation.SearchEntryMarkupEntity::intervals) }
    RTfindAttribute(fleet.frontend.document.DocumentMarkupEntity::postlines)?.let { RTaddPropertyToAttribute(it, fleet.frontend.navigation.SearchEntryMarkupEntity::postlines) }
    RTfindAttribute(fleet.frontend.document.DocumentMarkupEntity::gutterWidgets)?.let { RTaddPropertyToAttribute(it, fleet.frontend.navigation.SearchEntryMarkupEntity::gutterWidgets) }
    RTfindAttribute(fleet.frontend.document.DocumentMarkupEntity::layer)?.let { RTaddPropertyToAttribute(it, fleet.frontend.navigation.SearchEntryMarkupEntity::layer) }
    RTfindAttribute(fleet.frontend.document.DocumentMarkupEntity::debugName)?.let { RTaddPropertyToAttribute(it, fleet.frontend.navigation.SearchEntryMarkupEntity::debugName) }

    // Each lookup here uses !!, so an attribute that cannot be found throws a NullPointerException
    // during registration instead of being skipped. Arguments are passed by name, so their order
    // need not match the binding order above.
    return SearchEntryMarkupEntityGeneratedSchema(
      document = RTfindAttribute(fleet.common.document.DocumentComponentEntity<*>::document)!!,
      editor = RTfindAttribute(fleet.frontend.editor.EditorComponentEntity<*>::editor)!!,
      debugName = RTfindAttribute(fleet.frontend.document.DocumentMarkupEntity::debugName)!!,
      gutterWidgets = RTfindAttribute(fleet.frontend.document.DocumentMarkupEntity::gutterWidgets)!!,
      inlays = RTfindAttribute(fleet.frontend.document.DocumentMarkupEntity::inlays)!!,
      interlines = RTfindAttribute(fleet.frontend.document.DocumentMarkupEntity::interlines)!!,
      intervals = RTfindAttribute(fleet.frontend.document.DocumentMarkupEntity::intervals)!!,
      layer = RTfindAttribute(fleet.frontend.document.DocumentMarkupEntity::layer)!!,
      postlines = RTfindAttribute(fleet.frontend.document.DocumentMarkupEntity::postlines)!!,
    )
  }
}
