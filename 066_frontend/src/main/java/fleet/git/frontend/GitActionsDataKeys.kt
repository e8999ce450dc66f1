/*
 * Derives git repository context for actions from the focus data map. Each key's getAllWeighted
 * returns either an empty list, meaning the value is absent, or weighted Data entries. The
 * properties at the end return the same objects under explicit JVM getter names.
 */
package fleet.git.frontend

import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.navigation.ContextFile
import elnovia.model.ActionContext.Data
import elnovia.model.DerivedDataKey
import elnovia.model.FocusDataKey

internal object GitActionsDataKeys {
  // Falls back to the only known repository when the context provides none
  val CurrentRepositoryEntityKey = object : DerivedDataKey<RepositoryEntity>() {
    // A weighted entry from the context is kept as it is. The fallback entry gets weights 0, 0.
    // With two or more repositories and no context value, the result is empty.
    override fun getAllWeighted(map: Map<FocusDataKey<*, *>, fleet.util.bifurcan.List<Data<Any>>>): List<Data<RepositoryEntity>> =
      GitDataKeys.repositoryEntityKey.getWeighted(map)?.let { listOf(it) }
      ?: RepositoryEntity.all().singleOrNull()?.let { listOf(Data(it, 0, 0)) }
      ?: listOf()
  }

  val AnyRepositoryEntityKey = object : DerivedDataKey<RepositoryEntity>() {
    // The map is ignored: every repository becomes its own entry with equal weights 0, 0, so none
    // is preferred.
    override fun getAllWeighted(map: Map<FocusDataKey<*, *>, fleet.util.bifurcan.List<Data<Any>>>): List<Data<RepositoryEntity>> =
      repositories().flatMap { repo -> listOf(Data(repo, 0, 0)) }
  }

  val MultiRepositoryEntityKey = object : DerivedDataKey<Set<RepositoryEntity>>() {
    override fun getAllWeighted(map: Map<FocusDataKey<*, *>, fleet.util.bifurcan.List<Data<Any>>>): List<Data<Set<RepositoryEntity>>> {
      val repositories = repositories()
      // Zero or one repository yields no value. For example, two repositories give one Data
      // holding both.
      return if (repositories.size > 1) {
        listOf(Data(repositories, 0, 0))
      }
      else {
        listOf()
      }
    }
  }

  // Context files grouped by repository; yields a value only when they all belong to one repository
  val SingleRepositoryFiles = object : DerivedDataKey<Pair<RepositoryEntity, List<ContextFile>>>() {
    override fun getAllWeighted(map: Map<FocusDataKey<*, *>, fleet.util.bifurcan.List<Data<Any>>>): List<Data<Pair<RepositoryEntity, List<ContextFile>>>> {
      val contextFiles = FleetDataKeys.files.getWeighted(map)?.value
      // Files whose address has no repository are dropped before grouping, so they cannot block
      // the single-repository case.
      val repositoryFiles = contextFiles?.mapNotNull { file ->
        file.fileAddress.getRepository()?.let { repository -> repository to file }
      }?.groupBy({ it.first }, { it.second })
      // The size == 1 check rejects a null map (no files in the context), an empty one, and files
      // spread over several repositories.
      return if (repositoryFiles?.size == 1) listOf(repositoryFiles.entries.single().let { Data(Pair(it.key, it.value), 0, 0) })
      else listOf()
    }
  }

  @get:JvmName("getCurrentRepositoryEntityDataKey") val currentRepositoryEntityKey get() = CurrentRepositoryEntityKey
  @get:JvmName("getAnyRepositoryEntityDataKey") val anyRepositoryEntityKey get() = AnyRepositoryEntityKey
  @get:JvmName("getMultiRepositoryEntityDataKey") val multiRepositoryEntityKey get() = MultiRepositoryEntityKey
  @get:JvmName("getSingleRepositoryFilesKey") val singleRepositoryFiles get() = SingleRepositoryFiles
}
