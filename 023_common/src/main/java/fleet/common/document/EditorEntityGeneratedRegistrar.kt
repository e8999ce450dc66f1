/*
 * Builds the database schema for EditorEntity in a fixed order. It registers the supertypes, binds
 * attributes that supertypes already own to EditorEntity's own properties, and declares the three
 * attributes EditorEntity adds. It then packs all five attribute handles into an
 * EditorEntityGeneratedSchema, which is returned as the entity factory. Later steps look up
 * attributes that earlier steps created, so reordering the calls can make a lookup fail.
 */
package fleet.common.document

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.kernel.DurableEntity
import fleet.kernel.SharedEntity

object EditorEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // Supertypes are registered before any attribute lookup below, so the lookups can see
    // attributes the supertypes contribute.
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, DurableEntity::class)
    RTsuperclass(this, SharedEntity::class)
    RTsuperclass(this, DocumentRetainerEntity::class)
    RTsuperclass(this, EditorEntity::class)
    // Attributes inherited from supertypes are also bound to the EditorEntity properties
    RTfindAttribute(this, EditorEntity::user)?.let { oldAttribute ->
      RTaddPropertyToAttribute(this, oldAttribute, EditorEntity::user)
    }
    // The document attribute is found through DocumentRetainerEntity but bound to
    // EditorEntity::document. If no attribute is found, the let block is skipped and nothing is
    // bound.
    RTfindAttribute(this, DocumentRetainerEntity::document)?.let { oldAttribute ->
      RTaddPropertyToAttribute(this, oldAttribute, EditorEntity::document)
    }
    RTfindAttribute(this, EditorEntity::visible)?.let { oldAttribute ->
      RTaddPropertyToAttribute(this, oldAttribute, EditorEntity::visible)
    }
    RTfindAttribute(this, EditorEntity::focused)?.let { oldAttribute ->
      RTaddPropertyToAttribute(this, oldAttribute, EditorEntity::focused)
    }
    // uid is owned by DurableEntity and is rebound to EditorEntity::uid in the same way.
    RTfindAttribute(this, DurableEntity::uid)?.let { oldAttribute ->
      RTaddPropertyToAttribute(this, oldAttribute, EditorEntity::uid)
    }
    // focused and visible are declared as required, single-valued attributes. All three
    // declarations request the before-upsert trigger and skip the after-flush trigger.
    RTdeclareAttribute(this, EditorEntity::focused, "fleet.common.document.EditorEntity/focused", RTSchemaConstructor(cardinalityMany = false, optional = false, unique = false, indexed = false, component = false, cascadeDeleteByMe = false, runBeforeUpsertTrigger = true, runAfterDbFlushTrigger = false))
    // user is the only optional attribute declared here and the only one with cascadeDeleteByMe
    // set.
    RTdeclareAttribute(this, EditorEntity::user, "fleet.common.document.EditorEntity/user", RTSchemaConstructor(cardinalityMany = false, optional = true, unique = false, indexed = false, component = false, cascadeDeleteByMe = true, runBeforeUpsertTrigger = true, runAfterDbFlushTrigger = false))
    RTdeclareAttribute(this, EditorEntity::visible, "fleet.common.document.EditorEntity/visible", RTSchemaConstructor(cardinalityMany = false, optional = false, unique = false, indexed = false, component = false, cascadeDeleteByMe = false, runBeforeUpsertTrigger = true, runAfterDbFlushTrigger = false))
    // Each !! throws NullPointerException if the attribute was neither inherited nor declared
    // above. Registration then fails instead of building a schema with a missing handle.
    return EditorEntityGeneratedSchema(
      uidAttr = RTfindAttribute(this, DurableEntity::uid)!!,
      documentAttr = RTfindAttribute(this, DocumentRetainerEntity::document)!!,
      focusedAttr = RTfindAttribute(this, EditorEntity::focused)!!,
      userAttr = RTfindAttribute(this, EditorEntity::user)!!,
      visibleAttr = RTfindAttribute(this, EditorEntity::visible)!!
    )
  }
}
