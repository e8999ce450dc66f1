/*
 * Registers SnippetPopupEntity's schema with the entity database and returns the factory that
 * builds its instances. It first records the supertypes, then links each inherited attribute to
 * the matching SnippetPopupEntity property, declares the one attribute this type adds, and finally
 * resolves all five attribute ids into a SnippetPopupEntityGeneratedSchema. Every id must be
 * resolvable by that last step, since it asserts each one is non-null.
 */
package fleet.frontend.code.snippets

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

public object SnippetPopupEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(DocumentComponentEntity::class)
    RTsuperclass(EditorComponentEntity::class)
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(ActionOwnerEntity::class)
    RTsuperclass(EditorPopupEntity::class)
    RTsuperclass(SnippetPopupEntity::class)
    // Each lookup here is null-safe, so an attribute not yet declared is skipped instead of
    // failing; snippets itself is declared only further below.
    RTfindAttribute(SnippetPopupEntity::snippets)?.let { RTaddPropertyToAttribute(it, SnippetPopupEntity::snippets) }
    RTfindAttribute(EditorPopupEntity::anchor)?.let { RTaddPropertyToAttribute(it, SnippetPopupEntity::anchor) }
    RTfindAttribute(EditorPopupEntity::point)?.let { RTaddPropertyToAttribute(it, SnippetPopupEntity::point) }
    RTfindAttribute(EditorComponentEntity<*>::editor)?.let { RTaddPropertyToAttribute(it, SnippetPopupEntity::editor) }
    RTfindAttribute(DocumentComponentEntity<*>::document)?.let { RTaddPropertyToAttribute(it, SnippetPopupEntity::document) }
    RTdeclareAttribute(SnippetPopupEntity::snippets, "fleet.frontend.code.snippets.SnippetPopupEntity/snippets", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    // The argument order must match the schema constructor (document, editor, anchor, point,
    // snippets); any attribute still missing here throws through !!.
    return SnippetPopupEntityGeneratedSchema(RTfindAttribute(DocumentComponentEntity<*>::document)!!.toLong(), RTfindAttribute(EditorComponentEntity<*>::editor)!!.toLong(), RTfindAttribute(EditorPopupEntity::anchor)!!.toLong(), RTfindAttribute(EditorPopupEntity::point)!!.toLong(), RTfindAttribute(SnippetPopupEntity::snippets)!!.toLong())
  }
}
