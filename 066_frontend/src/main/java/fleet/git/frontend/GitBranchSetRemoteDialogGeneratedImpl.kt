/*
 * Backs each property of the GitBranchSetRemoteDialog entity with database storage. Every getter
 * reads the value of an attribute in entitySchema through RTget and casts it to the property's
 * type, and every setter writes through RTset. The class keeps no property values of its own. The
 * attribute handles come from the schema that the registrar builds.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.frontend.layout.CloseOn

/**
 * eid and initialized go straight to BaseEntity along with the interface's class. entitySchema
 * supplies the attribute handle for every property below.
 */
internal class GitBranchSetRemoteDialogGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: GitBranchSetRemoteDialogGeneratedSchema) : BaseEntity(eid, GitBranchSetRemoteDialog::class, initialized), GitBranchSetRemoteDialog {

  /**
   * Generic arguments are erased, so at runtime this cast checks only for Pair, not Int and Long.
   * A missing value comes back as null.
   */
  override var focusCounter: Pair<Int, Long>? get() = RTget(this, entitySchema.focusCounterAttr) as Pair<Int, Long>? 
    set(value) { RTset(this, entitySchema.focusCounterAttr, value)}

  override var parent: fleet.frontend.layout.LayoutEntity? get() = RTget(this, entitySchema.parentAttr) as fleet.frontend.layout.LayoutEntity? 
    set(value) { RTset(this, entitySchema.parentAttr, value)}

  override var useCounter: Pair<Int, Long>? get() = RTget(this, entitySchema.useCounterAttr) as Pair<Int, Long>? 
    set(value) { RTset(this, entitySchema.useCounterAttr, value)}

  /**
   * For non-nullable properties such as closeOn, focusPolicy, branch and repository, the cast
   * throws if RTget yields null, so these attributes must hold a value before they are read.
   */
  override var closeOn: fleet.util.EnumSet<fleet.frontend.layout.CloseOn> get() = RTget(this, entitySchema.closeOnAttr) as fleet.util.EnumSet<CloseOn> 
    set(value) { RTset(this, entitySchema.closeOnAttr, value)}

  override var defaultAction: (suspend (elnovia.model.ActionContext) -> fleet.frontend.layout.ConfirmDialogCommand)? get() = RTget(this, entitySchema.defaultActionAttr) as (suspend (elnovia.model.ActionContext) -> fleet.frontend.layout.ConfirmDialogCommand)? 
    set(value) { RTset(this, entitySchema.defaultActionAttr, value)}

  override var focusPolicy: fleet.compose.foundation.layout.DialogFocusPolicy get() = RTget(this, entitySchema.focusPolicyAttr) as fleet.compose.foundation.layout.DialogFocusPolicy 
    set(value) { RTset(this, entitySchema.focusPolicyAttr, value)}

  override var branch: fleet.git.protocol.VcsBranch get() = RTget(this, entitySchema.branchAttr) as fleet.git.protocol.VcsBranch 
    set(value) { RTset(this, entitySchema.branchAttr, value)}

  override var repository: RepositoryEntity get() = RTget(this, entitySchema.repositoryAttr) as RepositoryEntity 
    set(value) { RTset(this, entitySchema.repositoryAttr, value)}
}
