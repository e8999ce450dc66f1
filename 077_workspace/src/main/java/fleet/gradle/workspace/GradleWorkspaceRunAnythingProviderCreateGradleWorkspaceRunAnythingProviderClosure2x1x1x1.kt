/*
 * Function object that subscribes to import notifications from the given AutoImportApi service and
 * returns them as a flow; it does not use its coroutine scope argument.
 */
package fleet.gradle.workspace

import fleet.api.AutoImportApi
import fleet.api.AutoImportNotification
import fleet.common.topology.Service

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

internal class GradleWorkspaceRunAnythingProviderCreateGradleWorkspaceRunAnythingProviderClosure2x1x1x1(
  private val autoImportApiService: Service<AutoImportApi>
) : suspend (CoroutineScope) -> Flow<AutoImportNotification?> {
  override suspend fun invoke(scope: CoroutineScope): Flow<AutoImportNotification?> =
    autoImportApiService.api.subscribeForImportNotifications()
}
