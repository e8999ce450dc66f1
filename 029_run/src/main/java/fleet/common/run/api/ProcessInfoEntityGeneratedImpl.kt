/*
 * Implements ProcessInfoEntity with no stored fields. Each property getter calls RTget, and each
 * setter calls RTset, with the attribute id taken from the schema passed in. The result comes back
 * untyped and is cast to the property's declared type. The uid property comes from the durable
 * supertype and is backed the same way.
 */
package fleet.common.run.api

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.api.FileAddress
import fleet.util.UID

/**
 * The schema supplies the attribute ids that every accessor uses, and eid and initialized are
 * passed straight on to BaseEntity.
 */
class ProcessInfoEntityGeneratedImpl(eid: Int, initialized: kotlin.Boolean, val entitySchema: ProcessInfoEntityGeneratedSchema) : BaseEntity(eid, ProcessInfoEntity::class, initialized), ProcessInfoEntity {
  /**
   * Not declared in ProcessInfoEntity itself; the registrar binds it to the attribute found under
   * DurableEntity::uid.
   */
  override var uid: UID
    get() = RTget(this, entitySchema.uidAttr) as UID
    set(value) = RTset(this, entitySchema.uidAttr, value)

  /**
   * Because of erasure, the cast checks only that the value is a List, not that its elements are
   * Strings.
   */
  override var arguments: kotlin.collections.List<kotlin.String>
    get() = RTget(this, entitySchema.argumentsAttr) as kotlin.collections.List<kotlin.String>
    set(value) = RTset(this, entitySchema.argumentsAttr, value)

  /**
   * The cast is to a nullable type, so an unset optional value comes back as null rather than
   * failing.
   */
  override var cwd: kotlin.String?
    get() = RTget(this, entitySchema.cwdAttr) as kotlin.String?
    set(value) = RTset(this, entitySchema.cwdAttr, value)

  override var exitCode: kotlin.Int?
    get() = RTget(this, entitySchema.exitCodeAttr) as kotlin.Int?
    set(value) = RTset(this, entitySchema.exitCodeAttr, value)

  override var pid: kotlin.Int?
    get() = RTget(this, entitySchema.pidAttr) as kotlin.Int?
    set(value) = RTset(this, entitySchema.pidAttr, value)

  override var program: kotlin.String
    get() = RTget(this, entitySchema.programAttr) as kotlin.String
    set(value) = RTset(this, entitySchema.programAttr, value)

  /**
   * The reference comes back already as a RunNodeEntity, so it is cast directly rather than
   * resolved from an id.
   */
  override var runNodeEntity: RunNodeEntity
    get() = RTget(this, entitySchema.runNodeEntityAttr) as RunNodeEntity
    set(value) = RTset(this, entitySchema.runNodeEntityAttr, value)

  override var workingDirectory: FileAddress
    get() = RTget(this, entitySchema.workingDirectoryAttr) as FileAddress
    set(value) = RTset(this, entitySchema.workingDirectoryAttr, value)
}
