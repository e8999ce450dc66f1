/*
 * Suspendable closure that parses the first token held in a shared AtomicReference as a boolean,
 * so the reference must be filled before invocation.
 */
package fleet.ssh.frontend.mina

import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import org.apache.sshd.common.PropertyResolverUtils

internal class FleetSshConfigParserParseConfigPropertyValueBoolValueClosure(
  private val valueTokens: AtomicReference<List<String>?>,
) : suspend (CoroutineScope) -> Boolean {
  override suspend fun invoke(scope: CoroutineScope): Boolean {
    // Throws if the reference still holds null or an empty list.
    return PropertyResolverUtils.parseBoolean(valueTokens.get()!![0])
  }
}
