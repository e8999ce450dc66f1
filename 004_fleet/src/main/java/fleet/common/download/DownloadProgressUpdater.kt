/*
 * Builds an updated backend progress from a download state: invoked with a change scope and the
 * current progress, it returns a copy whose fraction reflects bytes downloaded so far.
 */
package fleet.common.download

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.BackendProgress
import fleet.api.DownloadResult
import kotlin.jvm.functions.Function2

internal class DownloadProgressUpdater(private val downloadState: DownloadResult) :
    Function2<ChangeScope, BackendProgress, BackendProgress> {
    /**
     * Requires the state to be Downloading, since the cast fails otherwise; for example, 25
     * downloaded of 100 total gives fraction 0.25.
     */
    override fun invoke(changeScope: ChangeScope, current: BackendProgress): BackendProgress {
        // Downloaded fraction, or null when no progress information is available
        return current.copy(
            fraction = (downloadState as DownloadResult.Downloading).progress
                ?.let { information -> information.downloaded.toDouble() / information.total }
        )
    }

}
