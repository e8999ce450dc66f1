/*
 * Suspending function object that watches the project's application ids through the Android API
 * and passes each emitted value to a collector built around the logcat session.
 */
package fleet.mercury.workspace.logcat

import fleet.api.ProjectRootId
import fleet.mercury.common.LogcatSession
import fleet.mercury.protocol.MercuryAndroidApi

import kotlinx.coroutines.CoroutineScope

internal class LogcatProcessRunningAppIdsFetcherClosure1x1(
    private val androidApi: MercuryAndroidApi,
    private val projectId: ProjectRootId,
    private val session: LogcatSession,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val appIds = androidApi.observeApplicationIds(projectId)
        // The collect call suspends while the flow keeps emitting, so invoke returns only when the
        // flow completes or the calling scope is cancelled.
        appIds.collect(LogcatProcessRunningAppIdsFetcherClosure1x1x1(session))
    }
}
