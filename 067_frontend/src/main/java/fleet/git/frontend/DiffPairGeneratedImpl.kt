/*
 * Backs a DiffPair entity whose properties all live as database attributes: each getter fetches
 * its attribute through RTget and casts it to the declared type, and each setter writes through
 * RTset. The pair ties a file address and git status to an optional document diff, optional head
 * and working-copy diff editors, an optional head line ending, a loaded flag and an optional
 * renderable flag.
 */
package fleet.git.frontend

import andel.text.LineEnding
import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.api.FileAddress
import fleet.diff.frontend.DiffEditorEntity
import fleet.git.protocol.GitFileStatus

/**
 * entitySchema supplies the attribute handle for every property, while eid and initialized pass
 * straight to BaseEntity with DiffPair as the entity class.
 */
class DiffPairGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: DiffPairGeneratedSchema,
) : BaseEntity(eid,
               DiffPair::class,
               initialized), DiffPair {
  override var address: FileAddress
    get() = RTget(this, entitySchema.addressAttr) as FileAddress
    set(value) { RTset(this, entitySchema.addressAttr, value) }
  override var diff: GitDocumentDiff?
    get() = RTget(this, entitySchema.diffAttr) as GitDocumentDiff?
    set(value) { RTset(this, entitySchema.diffAttr, value) }
  override var headEditor: DiffEditorEntity?
    get() = RTget(this, entitySchema.headEditorAttr) as DiffEditorEntity?
    set(value) { RTset(this, entitySchema.headEditorAttr, value) }
  override var headLineEnding: LineEnding?
    get() = RTget(this, entitySchema.headLineEndingAttr) as LineEnding?
    set(value) { RTset(this, entitySchema.headLineEndingAttr, value) }
  /**
   * Unlike renderable, this flag is cast to a non-null Boolean.
   */
  override var isLoaded: Boolean
    get() = RTget(this, entitySchema.isLoadedAttr) as Boolean
    set(value) { RTset(this, entitySchema.isLoadedAttr, value) }
  override var renderable: Boolean?
    get() = RTget(this, entitySchema.renderableAttr) as Boolean?
    set(value) { RTset(this, entitySchema.renderableAttr, value) }
  override var status: GitFileStatus
    get() = RTget(this, entitySchema.statusAttr) as GitFileStatus
    set(value) { RTset(this, entitySchema.statusAttr, value) }
  override var workingCopyEditor: DiffEditorEntity?
    get() = RTget(this, entitySchema.workingCopyEditorAttr) as DiffEditorEntity?
    set(value) { RTset(this, entitySchema.workingCopyEditorAttr, value) }

}
