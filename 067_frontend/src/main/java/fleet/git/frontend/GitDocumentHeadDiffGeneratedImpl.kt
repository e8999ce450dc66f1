/*
 * Backs each GitDocumentHeadDiff property with a database attribute: getters call RTget and
 * setters call RTset on this entity with the matching id from entitySchema, so the entity keeps no
 * property values in fields of its own. Nullable properties return null as stored, while the
 * others cast the result to a non-null type.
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

public class GitDocumentHeadDiffGeneratedImpl(
    eid: Int,
    initialized: Boolean,
    public val entitySchema: GitDocumentHeadDiffGeneratedSchema,
  ) : BaseEntity(eid, GitDocumentHeadDiff :: class, initialized), GitDocumentHeadDiff {
    public override var conflictMarkup: ConflictMarkupEntity?
      get() = RTget(this, entitySchema.conflictMarkupAttr) as ConflictMarkupEntity?
      set(value) { RTset(this, entitySchema.conflictMarkupAttr, value) }

    public override var document: DocumentEntity
      get() = run {
        // A stored null would make this non-null cast throw, so document has to be set before it
        // is read; the same holds for every other non-nullable property here.
        val result = RTget(this, entitySchema.documentAttr) as DocumentEntity
        result
      }
      set(value) { RTset(this, entitySchema.documentAttr, value) }

    public override var headDiff: DocumentDiff
      get() = run {
        val result = RTget(this, entitySchema.headDiffAttr) as DocumentDiff
        result
      }
      set(value) { RTset(this, entitySchema.headDiffAttr, value) }

    public override var headStagedFragmentsDiff: List<DiffFragmentType>
      get() = run {
        // Only the List type is checked at runtime; element types are erased, so a wrong element
        // type fails later, where an element is used.
        val result = RTget(this, entitySchema.headStagedFragmentsDiffAttr) as List<DiffFragmentType>
        result
      }
      set(value) { RTset(this, entitySchema.headStagedFragmentsDiffAttr, value) }

    public override var speculativeFragmentsState: Map<Int, CheckboxState>
      get() = run {
        // As with the list, this cast does not check the Int keys or the CheckboxState values.
        val result = RTget(this, entitySchema.speculativeFragmentsStateAttr) as Map<Int, CheckboxState>
        result
      }
      set(value) { RTset(this, entitySchema.speculativeFragmentsStateAttr, value) }

    public override var stagedDiff: DocumentDiff?
      get() = RTget(this, entitySchema.stagedDiffAttr) as DocumentDiff?
      set(value) { RTset(this, entitySchema.stagedDiffAttr, value) }

    public override var workingCopyMarkup: DiffEditorMarkup
      get() = run {
        val result = RTget(this, entitySchema.workingCopyMarkupAttr) as DiffEditorMarkup
        result
      }
      set(value) { RTset(this, entitySchema.workingCopyMarkupAttr, value) }
  }
