package fleet.frontend.navigation

import fleet.api.FileAddress
import fleet.frontend.layout.TabEntity
import fleet.util.logging.KLoggers

import kotlinx.coroutines.CompletableJob

interface NavigationThunkLayoutEntity : TabEntity {
    companion object {
        val logger = KLoggers.logger(NavigationThunkLayoutEntity::class)
    }


    /**
     * The tab's file comes from the stored navigation parameters, so replacing params also changes
     * fileAddress.
     */
    override val fileAddress: FileAddress?
        get() = params.fileAddress

    var params: NavigationParameters

    var priority: Boolean

    /**
     * Job tied to this entity's navigation, kept in the entity so other code can wait on it or
     * complete it.
     */
    var completable: CompletableJob
}
