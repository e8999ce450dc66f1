package fleet.common.cleanup

import fleet.api.CleanupApi
import fleet.api.CleanupPolicy
import fleet.api.ProtocolPath
import fleet.util.async.use
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * Registers the paths and keeps them managed only for the duration of this call, with an empty
 * body, so the registration is released as soon as the call returns.
 */
suspend fun CleanupApi.register(cleanupPolicy: CleanupPolicy, vararg paths: ProtocolPath) {
  registerAndUse(cleanupPolicy, *paths) { }
}

/**
 * @see [CleanupApi]
 */
suspend fun <T> CleanupApi.registerAndUse(
  cleanupPolicy: CleanupPolicy,
  vararg paths: ProtocolPath,
  body: suspend CoroutineScope.(List<ProtocolPath>) -> T,
): T = coroutineScope {
  // Plain Job rather than a child, so it is completed explicitly once every manage call has been
  // attempted, not when a coroutine finishes.
  val managedAtLeastOnce = Job()

  // managedAtLeastOnce will be completed once manage was attempted for every path, however it needs not
  // be successful, see CleanupServiceExtensionsRegisterAndUseClosure2x1x1 for details
  launch(block = CleanupServiceExtensionsRegisterAndUseClosure2x1(paths, managedAtLeastOnce, this@registerAndUse, cleanupPolicy))
    .use(CleanupServiceExtensionsRegisterAndUseClosure2x2(managedAtLeastOnce, body, paths))
}

/**
 * [CleanupApi.registerAndUse] called with the api as an argument: [fileAddresses] stay registered under [policy]
 * while [programBlock] runs.
 */
@JvmName("registerAndUseWith")
suspend fun <T> registerAndUse(
  cleanup: CleanupApi,
  policy: CleanupPolicy,
  vararg fileAddresses: ProtocolPath,
  programBlock: suspend CoroutineScope.(List<ProtocolPath>) -> T,
): T = cleanup.registerAndUse(policy, *fileAddresses, body = programBlock)
