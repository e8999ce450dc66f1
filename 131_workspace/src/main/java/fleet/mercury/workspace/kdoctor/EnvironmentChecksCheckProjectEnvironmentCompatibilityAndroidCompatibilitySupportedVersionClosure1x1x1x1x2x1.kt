/*
 * Wraps one remote query as a suspend function value: invoking it returns the Android Gradle
 * plugin version string that the Android service reports as supported, inside a durable block.
 */
package fleet.mercury.workspace.kdoctor

import fleet.common.topology.Service
import fleet.mercury.protocol.MercuryAndroidApi
import fleet.rpc.client.durable
import kotlinx.coroutines.CoroutineScope

internal class EnvironmentChecksCheckProjectEnvironmentCompatibilityAndroidCompatibilitySupportedVersionClosure1x1x1x1x2x1(
  private val android: Service<MercuryAndroidApi>,
) : suspend (CoroutineScope) -> String {
  override suspend fun invoke(scope: CoroutineScope): String = durable {
    android.api.getSupportedAndroidGradlePluginVersion()
  }
}
