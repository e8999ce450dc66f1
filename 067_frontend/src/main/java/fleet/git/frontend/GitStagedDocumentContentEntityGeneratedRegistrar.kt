/*
 * Builds the schema for GitStagedDocumentContentEntity inside a SchemaBuilder and returns the
 * factory that creates its entities. registerSchema works in phases: it names the superclasses,
 * binds each property to any attribute the builder already has for it, then declares one attribute
 * per property under its fully qualified name. Finally it looks each attribute up again and packs
 * the ids, widened to Long, into GitStagedDocumentContentEntityGeneratedSchema, whose fields the
 * entity class reads on every property access. The declarations must come before that final
 * lookup, because each of its results is forced non-null.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute_fnNvajE
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

public object GitStagedDocumentContentEntityGeneratedRegistrar : SchemaRegistrar {
  public override fun SchemaBuilder.registerSchema(): EntityFactory {
    // LegacyEntity and GitStagedDocumentContentEntity are recorded as superclasses first, ahead of
    // every attribute lookup and declaration below.
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, GitStagedDocumentContentEntity::class)
    // All seven properties go through the same step. RTfindAttribute returns an Int id or null,
    // and the property is attached with RTaddPropertyToAttribute only when an id exists; a null
    // skips the attachment without any error. None of these variables is reassigned or read again
    // after its step.
    var `gitStagedDocumentContentEntity_repositoryRA`: kotlin.Int? =
        RTfindAttribute(this, GitStagedDocumentContentEntity::repository)
    `gitStagedDocumentContentEntity_repositoryRA`?.let {
      RTaddPropertyToAttribute(this, it, GitStagedDocumentContentEntity::repository)
    }
    var `gitStagedDocumentContentEntity_addressRA`: kotlin.Int? =
        RTfindAttribute(this, GitStagedDocumentContentEntity::address)
    `gitStagedDocumentContentEntity_addressRA`?.let {
      RTaddPropertyToAttribute(this, it, GitStagedDocumentContentEntity::address)
    }
    var `gitStagedDocumentContentEntity_gitDocumentRA`: kotlin.Int? =
        RTfindAttribute(this, GitStagedDocumentContentEntity::gitDocument)
    `gitStagedDocumentContentEntity_gitDocumentRA`?.let {
      RTaddPropertyToAttribute(this, it, GitStagedDocumentContentEntity::gitDocument)
    }
    var `gitStagedDocumentContentEntity_gitBlobRA`: kotlin.Int? =
        RTfindAttribute(this, GitStagedDocumentContentEntity::gitBlob)
    `gitStagedDocumentContentEntity_gitBlobRA`?.let {
      RTaddPropertyToAttribute(this, it, GitStagedDocumentContentEntity::gitBlob)
    }
    var `gitStagedDocumentContentEntity_gitDocumentIndexMTimeRA`: kotlin.Int? =
        RTfindAttribute(this, GitStagedDocumentContentEntity::gitDocumentIndexMTime)
    `gitStagedDocumentContentEntity_gitDocumentIndexMTimeRA`?.let {
      RTaddPropertyToAttribute(this, it, GitStagedDocumentContentEntity::gitDocumentIndexMTime)
    }
    var `gitStagedDocumentContentEntity_speculativeDocumentRA`: kotlin.Int? =
        RTfindAttribute(this, GitStagedDocumentContentEntity::speculativeDocument)
    `gitStagedDocumentContentEntity_speculativeDocumentRA`?.let {
      RTaddPropertyToAttribute(this, it, GitStagedDocumentContentEntity::speculativeDocument)
    }
    var `gitStagedDocumentContentEntity_speculativeDocumentIndexMTimeRA`: kotlin.Int? =
        RTfindAttribute(this, GitStagedDocumentContentEntity::speculativeDocumentIndexMTime)
    `gitStagedDocumentContentEntity_speculativeDocumentIndexMTimeRA`?.let {
      RTaddPropertyToAttribute(this, it, GitStagedDocumentContentEntity::speculativeDocumentIndexMTime)
    }
    // Declares each attribute with the property, its qualified string name and an
    // RTSchemaConstructor flag tuple passed through unchanged. address has a tuple of its own, and
    // gitBlob's tuple is all false.
    RTdeclareAttribute_fnNvajE(
      this,
      GitStagedDocumentContentEntity::address,
      "fleet.git.frontend.GitStagedDocumentContentEntity/address",
      RTSchemaConstructor(
        false, false, false, true,
            false, false, true, false))
    RTdeclareAttribute_fnNvajE(
      this,
      GitStagedDocumentContentEntity::gitBlob,
      "fleet.git.frontend.GitStagedDocumentContentEntity/gitBlob",
      RTSchemaConstructor(
        false, false, false, false,
            false, false, false, false))
    // gitDocument and speculativeDocument use identical flags, and the two IndexMTime attributes
    // share another tuple.
    RTdeclareAttribute_fnNvajE(
      this,
      GitStagedDocumentContentEntity::gitDocument,
      "fleet.git.frontend.GitStagedDocumentContentEntity/gitDocument",
      RTSchemaConstructor(
        false, true, false, false,
            false, false, false, false))
    RTdeclareAttribute_fnNvajE(
      this,
      GitStagedDocumentContentEntity::gitDocumentIndexMTime,
      "fleet.git.frontend.GitStagedDocumentContentEntity/gitDocumentIndexMTime",
      RTSchemaConstructor(
        false, false, false, false,
            false, false, true, false))
    // repository's first four flags match those of the two document attributes, but two of its
    // last four flags differ from theirs.
    RTdeclareAttribute_fnNvajE(
      this,
      GitStagedDocumentContentEntity::repository,
      "fleet.git.frontend.GitStagedDocumentContentEntity/repository",
      RTSchemaConstructor(
        false, true, false, false,
            false, true, true, false))
    RTdeclareAttribute_fnNvajE(
      this,
      GitStagedDocumentContentEntity::speculativeDocument,
      "fleet.git.frontend.GitStagedDocumentContentEntity/speculativeDocument",
      RTSchemaConstructor(
        false, true, false, false,
            false, false, false, false))
    RTdeclareAttribute_fnNvajE(
      this,
      GitStagedDocumentContentEntity::speculativeDocumentIndexMTime,
      "fleet.git.frontend.GitStagedDocumentContentEntity/speculativeDocumentIndexMTime",
      RTSchemaConstructor(
        false, false, false, false,
            false, false, true, false))
    // Every attribute is looked up again after declaration, and the !! throws NullPointerException
    // if any lookup still returns null. Each Int id is widened with toLong because the schema
    // stores its ids as Long.
    return GitStagedDocumentContentEntityGeneratedSchema(
      addressAttr = RTfindAttribute(this, GitStagedDocumentContentEntity::address)!!.toLong(),
          gitBlobAttr = RTfindAttribute(this, GitStagedDocumentContentEntity::gitBlob)!!.toLong(),
          gitDocumentAttr =
          RTfindAttribute(this, GitStagedDocumentContentEntity::gitDocument)!!.toLong(),
          gitDocumentIndexMTimeAttr =
          RTfindAttribute(this, GitStagedDocumentContentEntity::gitDocumentIndexMTime)!!.toLong(),
          repositoryAttr = RTfindAttribute(this, GitStagedDocumentContentEntity::repository)!!.toLong(),
          speculativeDocumentAttr =
          RTfindAttribute(this, GitStagedDocumentContentEntity::speculativeDocument)!!.toLong(),
          speculativeDocumentIndexMTimeAttr =
          RTfindAttribute(this, GitStagedDocumentContentEntity::speculativeDocumentIndexMTime)!!.toLong())
  }
}
