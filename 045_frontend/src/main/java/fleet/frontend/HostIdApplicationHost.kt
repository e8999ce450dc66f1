package fleet.frontend

import fleet.api.HostId

/**
 * Whether this host is the application's own host or its local services host, as [isApplicationHost] tells.
 */
fun HostId.isApplicationHost(): Boolean = isApplicationHost(this)
