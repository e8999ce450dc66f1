package fleet.git.frontend

import com.jetbrains.rhizomedb.CascadeDelete
import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.LegacyEntity

import fleet.common.document.DocumentEntity
import fleet.compose.theme.components.checkbox.CheckboxState
import fleet.diff.common.DiffFragmentType
import fleet.diff.frontend.ConflictMarkupEntity
import fleet.diff.frontend.DocumentDiff

/**
 * Represents a diff between HEAD version of a file that could or couldn't have
 * been staged
 * */
public interface GitDocumentDiff : LegacyEntity {
  /**
   * Deleting the referenced document also deletes this diff.
   */
  @CascadeDeleteBy
  public var document: DocumentEntity

  /**
   * diff between file in HEAD and working copy
   * <br>
   * If there is conflict -- diff between ours and working copy
   * */
  @CascadeDeleteBy
  public var headDiff: DocumentDiff

  /**
   * staged diff - diff between HEAD and staged version
   * */
  public var stagedDiff: DocumentDiff?

  /**
   * State of staged fragments based on HEAD version
   * */
  public var headStagedFragmentsDiff: List<DiffFragmentType>

  /**
   * State of speculative diff fragments based on HEAD version
   * */
  public var speculativeFragmentsState: Map<Int, CheckboxState>

  /**
   * markup represent result of applying [headDiff] exclude speculative diff
   * */
  @CascadeDelete
  public var workingCopyMarkup: DiffEditorMarkup

  /**
   * Conflict entity. Present only if file is conflicted
   * */
  @CascadeDelete
  public var conflictMarkup: ConflictMarkupEntity?
}
