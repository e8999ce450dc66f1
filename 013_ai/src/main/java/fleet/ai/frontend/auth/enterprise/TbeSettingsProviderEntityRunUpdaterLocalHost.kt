/*
 * Gives a lambda that fetches the local host, possibly null, on each call.
 */
package fleet.ai.frontend.auth.enterprise

import fleet.common.topology.Host
import fleet.frontend.localHost

internal val TbeSettingsProviderEntity.runUpdaterLocalHost: () -> Host?
inline get() = { localHost() }
