/*
 * Declares a database entity type for a workspace template whose fields are stored as attributes
 * of its entity ID rather than in the object itself. The companion object registers each attribute
 * once, and the instance properties read their values through those attributes. Each template is
 * tied to one SpaceAccount through a reference.
 */
package fleet.plugins.space

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.RefFlags
import kotlinx.serialization.builtins.serializer

data class TemplateEntity(override val eid: EID) : Entity {
  companion object : EntityType<TemplateEntity>(TemplateEntity::class, ::TemplateEntity) {
    /**
     * Only the id attribute is indexed, so lookups of a template by id can use the index while the
     * other attributes cannot.
     */
    val IdAttr: Attributes<TemplateEntity>.Required<String> = requiredValue("id", String.serializer(), Indexing.INDEXED)
    val NameAttr: Attributes<TemplateEntity>.Required<String> = requiredValue("name", String.serializer())
    val IdeVersionAttr: Attributes<TemplateEntity>.Required<String> = requiredValue("ideVersion", String.serializer())
    val InstanceTypeNameAttr: Attributes<TemplateEntity>.Required<String> = requiredValue("instanceTypeName", String.serializer())
    val RepositoryAttr: Attributes<TemplateEntity>.Required<String> = requiredValue("repository", String.serializer())
    val BranchAttr: Attributes<TemplateEntity>.Required<String> = requiredValue("branch", String.serializer())
    val SshEnabledAttr: Attributes<TemplateEntity>.Required<Boolean> = requiredValue("sshEnabled", Boolean.serializer())
    /**
     * With CASCADE_DELETE_BY, deleting the referenced SpaceAccount also deletes every template
     * that points to it.
     */
    val AccountAttr: Attributes<TemplateEntity>.Required<SpaceAccount> = requiredRef<SpaceAccount>("account", RefFlags.CASCADE_DELETE_BY)
    /**
     * The lowercase aliases return the same attribute objects. Without the JvmName, both idAttr
     * and IdAttr would compile to a getter named getIdAttr, and the JVM signatures would clash.
     */
    @get:JvmName("getIdAttribute") val idAttr get() = IdAttr
    @get:JvmName("getNameAttribute") val nameAttr get() = NameAttr
    @get:JvmName("getIdeVersionAttribute") val ideVersionAttr get() = IdeVersionAttr
    @get:JvmName("getInstanceTypeNameAttribute") val instanceTypeNameAttr get() = InstanceTypeNameAttr
    @get:JvmName("getRepositoryAttribute") val repositoryAttr get() = RepositoryAttr
    @get:JvmName("getBranchAttribute") val branchAttr get() = BranchAttr
    @get:JvmName("getSshEnabledAttribute") val sshEnabledAttr get() = SshEnabledAttr
    @get:JvmName("getAccountAttribute") val accountAttr get() = AccountAttr
  }

  /**
   * Each property delegates to its attribute and reads the value stored for this eid. Because
   * every attribute is required, none of these properties is nullable.
   */
  val id: String by IdAttr
  val name: String by NameAttr
  val ideVersion: String by IdeVersionAttr
  val instanceTypeName: String by InstanceTypeNameAttr
  val repository: String by RepositoryAttr
  val branch: String by BranchAttr
  val sshEnabled: Boolean by SshEnabledAttr
  val account: SpaceAccount by AccountAttr

  /**
   * The path of the project inside [repository] that the template opens, when the server names one; the templates
   * read from the server here carry none, so views show the template's [name] instead.
   */
  val projectPath: String? get() = null
}
