/*
 * Declares the network view's type identifier under the key "network", parameterized with Unit.
 */
package fleet.navigation.frontend.api

import fleet.navigation.common.api.ViewTypeId

val networkViewTypeId: ViewTypeId<Unit> = ViewTypeId("network")
