package fleet.gradle.workspace

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import fleet.common.fs.SharedProjectRootEntity
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

/**
 * The Gradle task paths last fetched for one project root; deleted with the root, and dropped when
 * the root's Gradle scripts change so that the next fetch runs Gradle again.
 */
internal data class GradleTasksCache(override val eid: Int) : Entity {
  val sharedProjectRootEntity: SharedProjectRootEntity by sharedProjectRootEntityAttr

  val tasks: List<String> by tasksAttr

  companion object : EntityType<GradleTasksCache>(GradleTasksCache::class, ::GradleTasksCache) {
    val sharedProjectRootEntityAttr =
      requiredRef<SharedProjectRootEntity>("sharedProjectRootEntity", RefFlags.CASCADE_DELETE_BY)

    val tasksAttr = requiredValue("tasks", ListSerializer(String.serializer()))
  }
}
