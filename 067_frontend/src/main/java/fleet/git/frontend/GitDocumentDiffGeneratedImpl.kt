/*
 * Implements GitDocumentDiff as a BaseEntity that keeps no property values in its own fields. Each
 * getter calls RTget and each setter calls RTset, using the attribute id stored in the schema
 * passed in. If the schema holds a wrong id, a property reads or writes another attribute's value.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.common.document.DocumentEntity
import fleet.compose.theme.components.checkbox.CheckboxState
import fleet.diff.common.DiffFragmentType
import fleet.diff.frontend.ConflictMarkupEntity
import fleet.diff.frontend.DocumentDiff

/**
 * BaseEntity receives GitDocumentDiff::class as the entity type, together with the eid and
 * initialized flag.
 */
public class GitDocumentDiffGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  public val entitySchema: GitDocumentDiffGeneratedSchema,
) : BaseEntity(eid, GitDocumentDiff::class, initialized), GitDocumentDiff {

  /**
   * The nullable cast accepts a null result, which the interface documents as the case for files
   * that are not conflicted.
   */
  override var conflictMarkup: ConflictMarkupEntity?
    get() = RTget(entitySchema.conflictMarkupAttr) as ConflictMarkupEntity?
    set(v) {
      RTset(entitySchema.conflictMarkupAttr, v)
    }


  /**
   * The non-null cast throws if RTget returns null.
   */
  override var document: DocumentEntity
    get() = RTget(entitySchema.documentAttr) as DocumentEntity
    set(v) {
      RTset(entitySchema.documentAttr, v)
    }


  override var headDiff: DocumentDiff
    get() = RTget(entitySchema.headDiffAttr) as DocumentDiff
    set(v) {
      RTset(entitySchema.headDiffAttr, v)
    }


  /**
   * The cast cannot check element types at runtime. An element of the wrong type fails only when
   * it is used as a DiffFragmentType.
   */
  override var headStagedFragmentsDiff: List<DiffFragmentType>
    get() = RTget(entitySchema.headStagedFragmentsDiffAttr) as List<DiffFragmentType>
    set(v) {
      RTset(entitySchema.headStagedFragmentsDiffAttr, v)
    }


  /**
   * The map's key and value types are likewise unchecked by this cast.
   */
  override var speculativeFragmentsState: Map<Int, CheckboxState>
    get() = RTget(entitySchema.speculativeFragmentsStateAttr) as Map<Int, CheckboxState>
    set(v) {
      RTset(entitySchema.speculativeFragmentsStateAttr, v)
    }


  override var stagedDiff: DocumentDiff?
    get() = RTget(entitySchema.stagedDiffAttr) as DocumentDiff?
    set(v) {
      RTset(entitySchema.stagedDiffAttr, v)
    }


  override var workingCopyMarkup: DiffEditorMarkup
    get() = RTget(entitySchema.workingCopyMarkupAttr) as DiffEditorMarkup
    set(v) {
      RTset(entitySchema.workingCopyMarkupAttr, v)
    }

}
