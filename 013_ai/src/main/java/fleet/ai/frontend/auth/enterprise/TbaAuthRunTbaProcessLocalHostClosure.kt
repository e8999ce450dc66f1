/*
 * Stateless function object whose only job is returning localHost(), which may be null.
 */
package fleet.ai.frontend.auth.enterprise

import fleet.common.topology.Host
import fleet.frontend.localHost

internal object TbaAuthRunTbaProcessLocalHostClosure : () -> Host? {
  override fun invoke(): Host? {
    return localHost()
  }
}
