/*
 * Defines the database entity that project configurators contribute: an id, a label, file
 * patterns, an optional shared configuration and the ProjectConfigurator hooks. Directory watching
 * by default wraps the older discovery method in a single-shot flow. Because that method throws by
 * default, an implementer must override one of the two.
 */
package fleet.plugins.smartMode.workspace

import com.jetbrains.rhizomedb.CascadeDelete
import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.LegacyEntityType
import com.jetbrains.rhizomedb.RefFlags
import fleet.api.FileAddress
import fleet.common.fs.ConfiguratorId
import fleet.common.fs.Pattern
import fleet.common.fs.SharedConfiguratorEntity
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.rete.Match
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.serialization.builtins.serializer

@ContributionPoint
interface ProjectConfiguratorEntity : LegacyEntity, ProjectConfigurator {
  /**
   * The getters for id, label and projectFilePatterns throw, so every implementer must override
   * them or reads fail at runtime.
   */
  val id: ConfiguratorId
    get() = error("Inheritors should override this function")
  val label: String
    get() = error("Inheritors should override this function")

  override val projectFilePatterns: List<Pattern>
    get() = error("Inheritors should override this function")

  /**
   * These flags mirror the CASCADE_DELETE flags on sharedConfigurationAttr.
   */
  @CascadeDelete
  @CascadeDeleteBy
  var sharedConfiguration: SharedConfiguratorEntity?

  @Deprecated("Use watchProjectDirectories instead.", ReplaceWith("watchProjectDirectories(matches, root)"))
  override suspend fun discoverProjectDirectories(
    matches: Set<FileAddress>,
    root: SharedWorkspaceRootEntity,
  ): List<FileAddress> {
    throw UnsupportedOperationException()
  }

  override fun watchProjectDirectories(matches: Set<FileAddress>, root: SharedWorkspaceRootEntity): Flow<Match<Set<FileAddress>>> =
    flow {
      // Emits one Match of the deduplicated directories and then completes, so later changes are
      // not reported.
      emit(Match.of(discoverProjectDirectories(matches, root).toSet()))
    }

  /**
   * This hook has no default body, so each implementer must supply one.
   */
  override suspend fun serveProjectRoot(projectRootEntity: SharedProjectRootEntity)

  override suspend fun prepareBackendForProjectRoot(projectRootEntity: SharedProjectRootEntity) = Unit

  /**
   * The configurator serving the project roots: the entity itself, unless it was registered with a
   * separate configurator under [ConfiguratorAttr].
   */
  val configurator: ProjectConfigurator
    get() = this

  companion object : LegacyEntityType<ProjectConfiguratorEntity>(ProjectConfiguratorEntity::class) {
    /**
     * The id is indexed as unique, so each id maps to at most one configurator.
     */
    val IdAttr = requiredValue("id", ConfiguratorId.serializer(), Indexing.UNIQUE)
    val LabelAttr = requiredValue("label", String.serializer())
    /**
     * Unlike id and label, this attribute takes no serializer and holds a transient value.
     */
    val ConfiguratorAttr = requiredTransient<ProjectConfigurator>("configurator")
    val sharedConfigurationAttr = optionalRef<SharedConfiguratorEntity>("sharedConfiguration", RefFlags.CASCADE_DELETE, RefFlags.CASCADE_DELETE_BY)

    /**
     * Lowercase aliases return the same attributes and get distinct JVM names, which avoids
     * clashes with the capitalized properties.
     */
    @get:JvmName("idAttrAlias")
    val idAttr get() = IdAttr
    @get:JvmName("labelAttrAlias")
    val labelAttr get() = LabelAttr
    @get:JvmName("configuratorAttrAlias")
    val configuratorAttr get() = ConfiguratorAttr
  }
}
