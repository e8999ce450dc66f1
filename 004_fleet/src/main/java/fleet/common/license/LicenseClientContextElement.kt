/*
 * Carries a LicenseClient inside a coroutine context; the companion object is the key that finds
 * it there.
 */
package fleet.common.license

import kotlin.coroutines.CoroutineContext

data class LicenseClientContextElement(val licenseClient: LicenseClient) : CoroutineContext.Element {
    override val key: CoroutineContext.Key<*> get() = Companion
    companion object : CoroutineContext.Key<LicenseClientContextElement>

}
