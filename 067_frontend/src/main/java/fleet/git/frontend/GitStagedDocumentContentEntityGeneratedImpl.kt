/*
 * Backs each GitStagedDocumentContentEntity property with a database attribute. Every getter
 * passes this entity and the matching attribute id from entitySchema to RTget and casts the
 * result, and every setter hands the new value to RTset. The ids come from
 * GitStagedDocumentContentEntityGeneratedSchema, which also constructs these objects, so all
 * instances built by one schema share the same ids.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

/**
 * eid and initialized go straight to BaseEntity, while entitySchema is kept only to look up
 * attribute ids on each access.
 */
public class GitStagedDocumentContentEntityGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  public val entitySchema: GitStagedDocumentContentEntityGeneratedSchema,
) : BaseEntity(eid, GitStagedDocumentContentEntity::class, initialized), GitStagedDocumentContentEntity {

  /**
   * address, repository and both Long mtimes are cast to non-null types, so a null result from
   * RTget makes the cast throw on access; the other three properties accept null.
   */
  override var address: fleet.api.FileAddress
    get() = RTget(this, entitySchema.addressAttr) as fleet.api.FileAddress
    set(`value`) {
      RTset(this, entitySchema.addressAttr, `value`)
    }

  override var gitBlob: kotlin.String?
    get() = RTget(this, entitySchema.gitBlobAttr) as kotlin.String?
    set(`value`) {
      RTset(this, entitySchema.gitBlobAttr, `value`)
    }

  override var gitDocument: fleet.common.document.DocumentEntity?
    get() = RTget(this, entitySchema.gitDocumentAttr) as fleet.common.document.DocumentEntity?
    set(`value`) {
      RTset(this, entitySchema.gitDocumentAttr, `value`)
    }

  override var gitDocumentIndexMTime: kotlin.Long
    get() = RTget(this, entitySchema.gitDocumentIndexMTimeAttr) as kotlin.Long
    set(`value`) {
      RTset(this, entitySchema.gitDocumentIndexMTimeAttr, `value`)
    }

  override var repository: fleet.git.frontend.RepositoryEntity
    get() = RTget(this, entitySchema.repositoryAttr) as fleet.git.frontend.RepositoryEntity
    set(`value`) {
      RTset(this, entitySchema.repositoryAttr, `value`)
    }

  override var speculativeDocument: fleet.common.document.DocumentEntity?
    get() = RTget(this, entitySchema.speculativeDocumentAttr) as fleet.common.document.DocumentEntity?
    set(`value`) {
      RTset(this, entitySchema.speculativeDocumentAttr, `value`)
    }

  override var speculativeDocumentIndexMTime: kotlin.Long
    get() = RTget(this, entitySchema.speculativeDocumentIndexMTimeAttr) as kotlin.Long
    set(`value`) {
      RTset(this, entitySchema.speculativeDocumentIndexMTimeAttr, `value`)
    }
}
