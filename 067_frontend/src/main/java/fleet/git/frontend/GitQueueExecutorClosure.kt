/*
 * Singleton property reference delegating all reads and writes to
 * RepositoryCommandsExecutor::repository.
 */
package fleet.git.frontend

import kotlin.reflect.KMutableProperty1

internal object GitQueueExecutorClosure : KMutableProperty1<RepositoryCommandsExecutor, RepositoryEntity> by RepositoryCommandsExecutor::repository
