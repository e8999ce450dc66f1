/*
 * Extends the tab entity with navigation parameters, a priority flag and a completable job.
 */
package fleet.frontend.navigation

import fleet.api.FileAddress
import fleet.frontend.layout.TabEntity
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import kotlinx.coroutines.CompletableJob

// Layout entry holding the parameters of a pending navigation.
interface NavigationThunkLayoutEntity : TabEntity {
  var params: NavigationParameters
  var priority: Boolean
  var completable: CompletableJob
  /**
   * The file address is computed from params on each read, so replacing params changes it too.
   */
  override val fileAddress: FileAddress?
    get() = params.fileAddress

  companion object {
    /**
     * Kept in the companion, so one logger is shared by every implementation.
     */
    val logger: KLogger = KLoggers.logger(NavigationThunkLayoutEntity::class)
  }
}
