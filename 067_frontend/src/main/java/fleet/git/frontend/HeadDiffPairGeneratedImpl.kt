/*
 * Backs each HeadDiffPair property with a database attribute. Every getter reads its attribute
 * through RTget and casts the result, and every setter writes through RTset. The attribute ids
 * come from a HeadDiffPairGeneratedSchema: the registrar fills that schema in, and its create
 * method builds these objects.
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
 * The eid and initialized flag pass straight to BaseEntity, which is given HeadDiffPair as the
 * entity class.
 */
public class HeadDiffPairGeneratedImpl(eid: Int, initialized: kotlin.Boolean, public val entitySchema: HeadDiffPairGeneratedSchema) : BaseEntity(eid, HeadDiffPair::class, initialized), HeadDiffPair {
  override var `address`: FileAddress
    get() = RTget(this, entitySchema.addressAttr) as FileAddress
    set(value) = RTset(this, entitySchema.addressAttr, value)
  override var diff: GitDocumentDiff?
    get() = RTget(this, entitySchema.diffAttr) as GitDocumentDiff?
    set(value) = RTset(this, entitySchema.diffAttr, value)
  override var headEditor: DiffEditorEntity?
    get() = RTget(this, entitySchema.headEditorAttr) as DiffEditorEntity?
    set(value) = RTset(this, entitySchema.headEditorAttr, value)
  override var headLineEnding: LineEnding?
    get() = RTget(this, entitySchema.headLineEndingAttr) as LineEnding?
    set(value) = RTset(this, entitySchema.headLineEndingAttr, value)
  /**
   * The casts for address, isLoaded and status target non-null types, so reading a stored null
   * throws instead of returning null.
   */
  override var isLoaded: kotlin.Boolean
    get() = RTget(this, entitySchema.isLoadedAttr) as kotlin.Boolean
    set(value) = RTset(this, entitySchema.isLoadedAttr, value)
  override var renderable: kotlin.Boolean?
    get() = RTget(this, entitySchema.renderableAttr) as kotlin.Boolean?
    set(value) = RTset(this, entitySchema.renderableAttr, value)
  override var status: GitFileStatus
    get() = RTget(this, entitySchema.statusAttr) as GitFileStatus
    set(value) = RTset(this, entitySchema.statusAttr, value)
  override var workingCopyEditor: DiffEditorEntity?
    get() = RTget(this, entitySchema.workingCopyEditorAttr) as DiffEditorEntity?
    set(value) = RTset(this, entitySchema.workingCopyEditorAttr, value)
}
