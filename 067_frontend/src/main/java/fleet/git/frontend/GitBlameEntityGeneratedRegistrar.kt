/*
 * Builds the runtime schema for GitBlameEntity and returns the factory that creates its entities.
 * The steps run in a fixed order: first the superclasses are named, then each property is attached
 * to any attribute that already exists for it, then the entity's own attributes are declared with
 * a name and a flag set, and finally every attribute id is looked up and packed into
 * GitBlameEntityGeneratedSchema. That final lookup needs each attribute to exist by then, because
 * a failed lookup throws.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.DocumentEntity
import kotlin.reflect.KProperty1

object GitBlameEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // The superclasses are named before any attribute is looked up or declared, so the lookups
    // below run against the full type hierarchy.
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(DocumentComponentEntity::class)
    RTsuperclass(GitBlameEntity::class)
    
    
    // Each of these blocks checks whether an attribute is already registered for the property. If
    // one is found, the property is linked to that attribute. If none is found, nothing happens
    // here, and the RTdeclareAttribute calls below are left to handle it.
    run {
      val existingId = RTfindAttribute(GitBlameEntity::repository)
      if (existingId != null) {
        RTaddPropertyToAttribute(existingId, GitBlameEntity::repository)
      }
    }
    run {
      val existingId = RTfindAttribute(GitBlameEntity::editor)
      if (existingId != null) {
        RTaddPropertyToAttribute(existingId, GitBlameEntity::editor)
      }
    }
    run {
      val existingId = RTfindAttribute(GitBlameEntity::fileAddress)
      if (existingId != null) {
        RTaddPropertyToAttribute(existingId, GitBlameEntity::fileAddress)
      }
    }
    run {
      val existingId = RTfindAttribute(GitBlameEntity::commitOid)
      if (existingId != null) {
        RTaddPropertyToAttribute(existingId, GitBlameEntity::commitOid)
      }
    }
    run {
      val existingId = RTfindAttribute(GitBlameEntity::originalBlame)
      if (existingId != null) {
        RTaddPropertyToAttribute(existingId, GitBlameEntity::originalBlame)
      }
    }
    run {
      val existingId = RTfindAttribute(GitBlameEntity::heatMap)
      if (existingId != null) {
        RTaddPropertyToAttribute(existingId, GitBlameEntity::heatMap)
      }
    }
    run {
      val existingId = RTfindAttribute(GitBlameEntity::blame)
      if (existingId != null) {
        RTaddPropertyToAttribute(existingId, GitBlameEntity::blame)
      }
    }
    run {
      val existingId = RTfindAttribute(GitBlameEntity::loaded)
      if (existingId != null) {
        RTaddPropertyToAttribute(existingId, GitBlameEntity::loaded)
      }
    }
    run {
      // document is owned by DocumentComponentEntity. The cast picks that property's KProperty1
      // type for the lookup, and GitBlameEntity::document is then linked to the attribute found.
      // No document attribute is declared in this method.
      val existingId = RTfindAttribute(DocumentComponentEntity::document as KProperty1<DocumentComponentEntity, DocumentEntity>)
      if (existingId != null) {
        RTaddPropertyToAttribute(existingId, GitBlameEntity::document)
      }
    }
    
    // Names follow the pattern "fleet.git.frontend.GitBlameEntity/<property>". The flag sets
    // differ per attribute. blame, fileAddress, heatMap, loaded and originalBlame set only the
    // seventh flag. commitOid sets none. editor and repository set the second, sixth and seventh
    // flags.
    RTdeclareAttribute(
      GitBlameEntity::blame,
      "fleet.git.frontend.GitBlameEntity/blame",
      RTSchemaConstructor(false, false, false, false, false, false, true, false)
    )
    RTdeclareAttribute(
      GitBlameEntity::commitOid,
      "fleet.git.frontend.GitBlameEntity/commitOid",
      RTSchemaConstructor(false, false, false, false, false, false, false, false)
    )
    // This flag set is shared only with repository, the other property that refers to an entity.
    RTdeclareAttribute(
      GitBlameEntity::editor,
      "fleet.git.frontend.GitBlameEntity/editor",
      RTSchemaConstructor(false, true, false, false, false, true, true, false)
    )
    RTdeclareAttribute(
      GitBlameEntity::fileAddress,
      "fleet.git.frontend.GitBlameEntity/fileAddress",
      RTSchemaConstructor(false, false, false, false, false, false, true, false)
    )
    RTdeclareAttribute(
      GitBlameEntity::heatMap,
      "fleet.git.frontend.GitBlameEntity/heatMap",
      RTSchemaConstructor(false, false, false, false, false, false, true, false)
    )
    RTdeclareAttribute(
      GitBlameEntity::loaded,
      "fleet.git.frontend.GitBlameEntity/loaded",
      RTSchemaConstructor(false, false, false, false, false, false, true, false)
    )
    RTdeclareAttribute(
      GitBlameEntity::originalBlame,
      "fleet.git.frontend.GitBlameEntity/originalBlame",
      RTSchemaConstructor(false, false, false, false, false, false, true, false)
    )
    RTdeclareAttribute(
      GitBlameEntity::repository,
      "fleet.git.frontend.GitBlameEntity/repository",
      RTSchemaConstructor(false, true, false, false, false, true, true, false)
    )
    
    // Each id is found again after the declarations above. A property with no attribute makes !!
    // throw, which ends registration. For document, this means the attribute must come from
    // outside this method. The named arguments keep the mapping right even though their order
    // differs from the constructor's.
    return GitBlameEntityGeneratedSchema(
      blameAttr = RTfindAttribute(GitBlameEntity::blame)!!.toLong(),
      documentAttr = RTfindAttribute(DocumentComponentEntity::document as KProperty1<DocumentComponentEntity, DocumentEntity>)!!.toLong(),
      commitOidAttr = RTfindAttribute(GitBlameEntity::commitOid)!!.toLong(),
      editorAttr = RTfindAttribute(GitBlameEntity::editor)!!.toLong(),
      fileAddressAttr = RTfindAttribute(GitBlameEntity::fileAddress)!!.toLong(),
      heatMapAttr = RTfindAttribute(GitBlameEntity::heatMap)!!.toLong(),
      loadedAttr = RTfindAttribute(GitBlameEntity::loaded)!!.toLong(),
      originalBlameAttr = RTfindAttribute(GitBlameEntity::originalBlame)!!.toLong(),
      repositoryAttr = RTfindAttribute(GitBlameEntity::repository)!!.toLong()
    )
  }
}
