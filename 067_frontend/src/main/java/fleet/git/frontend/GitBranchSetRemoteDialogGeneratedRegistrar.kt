/*
 * Registers the database schema for the set-remote dialog entity in a fixed order. It records the
 * supertypes, attaches this type's properties to attributes that already exist, and declares the
 * dialog's own branch and repository attributes. It then returns a generated schema built from the
 * eight resolved attributes.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.RetractableEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute_fnNvajE
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar
import fleet.frontend.layout.ActionOwnerEntity
import fleet.frontend.layout.DialogEntity
import fleet.frontend.layout.LayoutEntity

object GitBranchSetRemoteDialogGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // Records each supertype of the dialog, from the base entity types up to
    // GitBranchSetRemoteDialog itself.
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, ActionOwnerEntity::class)
    RTsuperclass(this, RetractableEntity::class)
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, LayoutEntity::class)
    RTsuperclass(this, DialogEntity::class)
    RTsuperclass(this, GitBranchSetRemoteDialog::class)
    // RTfindAttribute may return null, and ?.also then skips the attach; this can happen for
    // repository and branch, which are declared further down.
    RTfindAttribute(this, GitBranchSetRemoteDialog::repository)?.also { RTaddPropertyToAttribute(this, it, GitBranchSetRemoteDialog::repository) }
    RTfindAttribute(this, GitBranchSetRemoteDialog::branch)?.also { RTaddPropertyToAttribute(this, it, GitBranchSetRemoteDialog::branch) }
    // Inherited attributes are looked up through the DialogEntity and LayoutEntity properties but
    // attached under this type's own property of the same name.
    RTfindAttribute(this, DialogEntity::defaultAction)?.also { RTaddPropertyToAttribute(this, it, GitBranchSetRemoteDialog::defaultAction) }
    RTfindAttribute(this, DialogEntity::closeOn)?.also { RTaddPropertyToAttribute(this, it, GitBranchSetRemoteDialog::closeOn) }
    RTfindAttribute(this, DialogEntity::focusPolicy)?.also { RTaddPropertyToAttribute(this, it, GitBranchSetRemoteDialog::focusPolicy) }
    RTfindAttribute(this, LayoutEntity::parent)?.also { RTaddPropertyToAttribute(this, it, GitBranchSetRemoteDialog::parent) }
    RTfindAttribute(this, LayoutEntity::focusCounter)?.also { RTaddPropertyToAttribute(this, it, GitBranchSetRemoteDialog::focusCounter) }
    RTfindAttribute(this, LayoutEntity::useCounter)?.also { RTaddPropertyToAttribute(this, it, GitBranchSetRemoteDialog::useCounter) }
    // Both attributes get a fully qualified name string; their flag lists differ only in the
    // second and sixth positions, which are set for repository.
    RTdeclareAttribute_fnNvajE(this, GitBranchSetRemoteDialog::branch, "fleet.git.frontend.GitBranchSetRemoteDialog/branch", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    RTdeclareAttribute_fnNvajE(this, GitBranchSetRemoteDialog::repository, "fleet.git.frontend.GitBranchSetRemoteDialog/repository", RTSchemaConstructor(false, true, false, false, false, true, true, false))
    // Arguments are positional in this exact order, and !! turns any attribute still missing after
    // the declarations into a NullPointerException.
    return GitBranchSetRemoteDialogGeneratedSchema(RTfindAttribute(this, LayoutEntity::focusCounter)!!, RTfindAttribute(this, LayoutEntity::parent)!!, RTfindAttribute(this, LayoutEntity::useCounter)!!, RTfindAttribute(this, DialogEntity::closeOn)!!, RTfindAttribute(this, DialogEntity::defaultAction)!!, RTfindAttribute(this, DialogEntity::focusPolicy)!!, RTfindAttribute(this, GitBranchSetRemoteDialog::branch)!!, RTfindAttribute(this, GitBranchSetRemoteDialog::repository)!!)
  }

}
