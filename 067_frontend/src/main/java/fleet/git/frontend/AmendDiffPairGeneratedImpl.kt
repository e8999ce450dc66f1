/*
 * Implements AmendDiffPair as an entity whose properties live in the entity database rather than
 * in fields. Each getter calls RTget and each setter calls RTset with an attribute id taken from
 * the schema object passed to the constructor. Those ids are the DiffPair attributes that the
 * registrar looked up, so an amend pair reads and writes the same attributes as any DiffPair.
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
 * BaseEntity receives AmendDiffPair::class as this entity's type, while entitySchema supplies
 * every attribute id used below.
 */
class AmendDiffPairGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: AmendDiffPairGeneratedSchema) : BaseEntity(eid, AmendDiffPair::class, initialized), AmendDiffPair {

  /**
   * address, status and isLoaded are non-null; diff, the editors, headLineEnding and renderable
   * may hold null.
   */
  override var address: FileAddress
    get() = RTget<FileAddress>(entitySchema.addressAttr)
    set(abstractAddress) = RTset<FileAddress>(entitySchema.addressAttr, abstractAddress)

  override var diff: GitDocumentDiff?
    get() = RTget<GitDocumentDiff?>(entitySchema.diffAttr)
    set(abstractDiff) = RTset<GitDocumentDiff?>(entitySchema.diffAttr, abstractDiff)

  override var headEditor: DiffEditorEntity?
    get() = RTget<DiffEditorEntity?>(entitySchema.headEditorAttr)
    set(abstractHeadEditor) = RTset<DiffEditorEntity?>(entitySchema.headEditorAttr, abstractHeadEditor)

  override var headLineEnding: LineEnding?
    get() = RTget<LineEnding?>(entitySchema.headLineEndingAttr)
    set(abstractHeadLineEnding) = RTset<LineEnding?>(entitySchema.headLineEndingAttr, abstractHeadLineEnding)

  override var isLoaded: Boolean
    get() = RTget<Boolean>(entitySchema.isLoadedAttr)
    set(abstractIsLoaded) = RTset<Boolean>(entitySchema.isLoadedAttr, abstractIsLoaded)

  override var renderable: Boolean?
    get() = RTget<Boolean?>(entitySchema.renderableAttr)
    set(abstractRenderable) = RTset<Boolean?>(entitySchema.renderableAttr, abstractRenderable)

  override var status: GitFileStatus
    get() = RTget<GitFileStatus>(entitySchema.statusAttr)
    set(abstractStatus) = RTset<GitFileStatus>(entitySchema.statusAttr, abstractStatus)

  override var workingCopyEditor: DiffEditorEntity?
    get() = RTget<DiffEditorEntity?>(entitySchema.workingCopyEditorAttr)
    set(abstractWorkingCopyEditor) = RTset<DiffEditorEntity?>(entitySchema.workingCopyEditorAttr, abstractWorkingCopyEditor)
}
