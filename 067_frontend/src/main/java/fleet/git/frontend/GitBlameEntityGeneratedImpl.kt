/*
 * Backs every GitBlameEntity property with a database attribute whose numeric id is held by the
 * schema object. Each getter reads through RTget with that id and casts the result to the property
 * type, and each setter writes through RTset with the same id. An instance depends on the
 * entitySchema handed in by GitBlameEntityGeneratedSchema.create, so it can only be used after the
 * registrar has built that schema.
 */
package fleet.git.frontend

import andel.intervals.Intervals
import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.git.protocol.Oid
import kotlinx.collections.immutable.PersistentMap

/**
 * eid and initialized go straight to BaseEntity, and the entity class is fixed to GitBlameEntity.
 */
class GitBlameEntityGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: GitBlameEntityGeneratedSchema
  ) : BaseEntity(eid, GitBlameEntity::class, initialized), GitBlameEntity{
  
  /**
   * The generic cast is unchecked, so a stored value of another type is only caught later, where
   * an element is used.
   */
  override var blame: Intervals<Long, BlameChunk>
    get() = (RTget(this, entitySchema.blameAttr) as Intervals<Long, BlameChunk>)
    set(value) = RTset(this, entitySchema.blameAttr, value)
  
  /**
   * documentAttr is the id found through DocumentComponentEntity::document, so this property
   * shares its attribute with that interface.
   */
  override var document: DocumentEntity
    get() = (RTget(this, entitySchema.documentAttr) as DocumentEntity)
    set(value) = RTset(this, entitySchema.documentAttr, value)
  
  /**
   * The only nullable cast here, so a missing value reads as null; the other getters throw when
   * they read null.
   */
  override var commitOid: Oid?
    get() = (RTget(this, entitySchema.commitOidAttr) as Oid?)
    set(value) = RTset(this, entitySchema.commitOidAttr, value)
  
  override var editor: EditorEntity
    get() = (RTget(this, entitySchema.editorAttr) as EditorEntity)
    set(value) = RTset(this, entitySchema.editorAttr, value)
  
  override var fileAddress: fleet.api.FileAddress
    get() = (RTget(this, entitySchema.fileAddressAttr) as fleet.api.FileAddress)
    set(value) = RTset(this, entitySchema.fileAddressAttr, value)
  
  override var heatMap: PersistentMap<Oid, Int>
    get() = (RTget(this, entitySchema.heatMapAttr) as PersistentMap<Oid, Int>)
    set(value) = RTset(this, entitySchema.heatMapAttr, value)
  
  /**
   * A stored value that is not a Boolean throws at this cast when read.
   */
  override var loaded: Boolean
    get() = (RTget(this, entitySchema.loadedAttr) as Boolean)
    set(value) = RTset(this, entitySchema.loadedAttr, value)
  
  /**
   * Kept apart from blame under its own attribute id, so setting one never changes the other.
   */
  override var originalBlame: Intervals<Long, BlameChunk>
    get() = (RTget(this, entitySchema.originalBlameAttr) as Intervals<Long, BlameChunk>)
    set(value) = RTset(this, entitySchema.originalBlameAttr, value)
  
  override var repository: RepositoryEntity
    get() = (RTget(this, entitySchema.repositoryAttr) as RepositoryEntity)
    set(value) = RTset(this, entitySchema.repositoryAttr, value)
}
