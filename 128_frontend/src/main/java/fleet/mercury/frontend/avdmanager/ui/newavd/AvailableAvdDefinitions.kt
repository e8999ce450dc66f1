/*
 * Fetches the AVD definitions offered by the AVD manager service and returns the service's list
 * unchanged.
 */
package fleet.mercury.frontend.avdmanager.ui.newavd

import fleet.mercury.protocol.MercuryAvdManagerApi
import fleet.mercury.protocol.avdmanager.AvdDefinition

internal suspend fun loadAvailableAvdDefinitions(service: MercuryAvdManagerApi): List<AvdDefinition> =
  service.getAvailableAvdDefinitions()
