package fleet.frontend.navigation

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope
import fleet.navigation.common.api.ViewLocation

/** Turns navigation parameters into the location of the view that shows them, or null to pass. */
typealias FileNavigationDispatcher = suspend (NavigationParameters) -> ViewLocation<*>?

data class FileNavigationDispatcherEntity(override val eid: EID) : Entity {
  val priority: Int by priorityAttr
  val dispatcher: FileNavigationDispatcher by dispatcherAttr

  companion object : EntityType<FileNavigationDispatcherEntity>(
    FileNavigationDispatcherEntity::class, ::FileNavigationDispatcherEntity) {
    val priorityAttr = requiredTransient<Int>("priority")
    val dispatcherAttr = requiredTransient<FileNavigationDispatcher>("dispatcher")
  }
}

/** Registers a dispatcher; ones with a higher priority are asked first. */
@ContributionPoint
fun ContributionScope.fileNavigationDispatcher(priority: Int, dispatcher: FileNavigationDispatcher) {
  new(FileNavigationDispatcherEntity) {
    it[FileNavigationDispatcherEntity.priorityAttr] = priority
    it[FileNavigationDispatcherEntity.dispatcherAttr] = dispatcher
  }
}

/** The first non-null location given by the dispatchers, highest priority first. */
@Suppress("UNCHECKED_CAST")
internal suspend fun dispatchFileLocation(parameters: NavigationParameters): ViewLocation<Any>? {
  for (entity in FileNavigationDispatcherEntity.all().sortedByDescending { it.priority }) {
    val location = entity.dispatcher(parameters)
    if (location != null) return location as ViewLocation<Any>
  }
  return null
}
