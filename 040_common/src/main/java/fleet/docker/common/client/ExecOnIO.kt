package fleet.docker.common.client

import com.github.dockerjava.api.command.SyncDockerCmd
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs a blocking docker-java command on the IO dispatcher and returns its result, so the calling
 * coroutine's thread is not held while the daemon answers.
 */
suspend fun <T> SyncDockerCmd<T>.execOnIO(): T = withContext(Dispatchers.IO) { exec() }
