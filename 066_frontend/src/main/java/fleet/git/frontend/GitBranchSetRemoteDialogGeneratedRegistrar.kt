/*
 * Registers the GitBranchSetRemoteDialog entity type with the schema builder and returns the
 * attribute handles that its implementation class reads and writes. It records the supertypes,
 * then links this type's properties to attributes found for them, and then declares its own two
 * attributes, branch and repository. After that it looks every attribute up again and packs them
 * into a GitBranchSetRemoteDialogGeneratedSchema.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.RetractableEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.frontend.layout.ActionOwnerEntity
import fleet.frontend.layout.LayoutEntity
import fleet.frontend.layout.LegacyDialogEntity

object GitBranchSetRemoteDialogGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // The supertypes are recorded before any attribute lookup, and the list ends with the dialog
    // interface itself.
    RTsuperclass(ActionOwnerEntity::class)
    RTsuperclass(RetractableEntity::class)
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(LayoutEntity::class)
    RTsuperclass(LegacyDialogEntity::class)
    RTsuperclass(GitBranchSetRemoteDialog::class)
    // Where a lookup returns null, ?.let skips the link. Inherited properties such as
    // defaultAction are matched to the attribute found under the LegacyDialogEntity or
    // LayoutEntity property.
    RTfindAttribute(GitBranchSetRemoteDialog::repository)?.let { RTaddPropertyToAttribute(it, GitBranchSetRemoteDialog::repository) }
    RTfindAttribute(GitBranchSetRemoteDialog::branch)?.let { RTaddPropertyToAttribute(it, GitBranchSetRemoteDialog::branch) }
    RTfindAttribute(LegacyDialogEntity::defaultAction)?.let { RTaddPropertyToAttribute(it, GitBranchSetRemoteDialog::defaultAction) }
    RTfindAttribute(LegacyDialogEntity::closeOn)?.let { RTaddPropertyToAttribute(it, GitBranchSetRemoteDialog::closeOn) }
    RTfindAttribute(LegacyDialogEntity::focusPolicy)?.let { RTaddPropertyToAttribute(it, GitBranchSetRemoteDialog::focusPolicy) }
    RTfindAttribute(LayoutEntity::parent)?.let { RTaddPropertyToAttribute(it, GitBranchSetRemoteDialog::parent) }
    RTfindAttribute(LayoutEntity::focusCounter)?.let { RTaddPropertyToAttribute(it, GitBranchSetRemoteDialog::focusCounter) }
    RTfindAttribute(LayoutEntity::useCounter)?.let { RTaddPropertyToAttribute(it, GitBranchSetRemoteDialog::useCounter) }
    // Both idents follow one pattern: the interface's qualified name, a slash, then the property
    // name. The two flag lists differ only in their second and sixth values.
    RTdeclareAttribute(GitBranchSetRemoteDialog::branch, "fleet.git.frontend.GitBranchSetRemoteDialog/branch", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    RTdeclareAttribute(GitBranchSetRemoteDialog::repository, "fleet.git.frontend.GitBranchSetRemoteDialog/repository", RTSchemaConstructor(false, true, false, false, false, true, true, false))
    // Each !! throws if its attribute cannot be found here, so branch and repository must be
    // declared before this return.
    return GitBranchSetRemoteDialogGeneratedSchema(
      focusCounterAttr = RTfindAttribute(LayoutEntity::focusCounter)!!,
      parentAttr = RTfindAttribute(LayoutEntity::parent)!!,
      useCounterAttr = RTfindAttribute(LayoutEntity::useCounter)!!,
      closeOnAttr = RTfindAttribute(LegacyDialogEntity::closeOn)!!,
      defaultActionAttr = RTfindAttribute(LegacyDialogEntity::defaultAction)!!,
      focusPolicyAttr = RTfindAttribute(LegacyDialogEntity::focusPolicy)!!,
      branchAttr = RTfindAttribute(GitBranchSetRemoteDialog::branch)!!,
      repositoryAttr = RTfindAttribute(GitBranchSetRemoteDialog::repository)!!
    )
  }
}
