package fleet.mercury.workspace.compose

import fleet.mercury.protocol.compose.rethrowCancellationAnd

/**
 * Same as [Result.rethrowCancellationAnd], with the result passed as an argument.
 */
internal suspend fun <T> rethrowCancellationAnd(result: Result<T>, onCancellationProgressUpdate: suspend () -> Unit): Result<T> =
  result.rethrowCancellationAnd(onCancellationProgressUpdate)
