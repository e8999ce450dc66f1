/*
 * Creates one JcefApplication lazily under a mutex, after a JCEF distribution is available;
 * callers either trigger that creation or only read its result.
 */
package fleet.plugins.jcef.frontend

import fleet.kernel.waitForNotNull
import fleet.plugins.jcef.dock.JcefApplication
import fleet.plugins.jcef.frontend.distribution.JcefDistribution
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class JcefApplicationHolder {
  private var instance: JcefApplication? = null
  private val lock: Mutex = Mutex()

  suspend fun instanceIfCreated(): JcefApplication? {
    // When unset, taking the lock waits out a creation in progress. A null from creation leaves
    // the instance unset, so a later call retries.
    return instance ?: lock.withLock {
      instance
    }
  }

  suspend fun instanceOrNull(): JcefApplication? {
    return instance ?: lock.withLock {
      instance ?: create().also { instance = it }
    }
  }

  private suspend fun create(): JcefApplication? {
    val jcefDistribution = waitForNotNull { JcefDistribution.all().firstOrNull() }
    return createCefApplication(jcefDistribution)
  }
}
