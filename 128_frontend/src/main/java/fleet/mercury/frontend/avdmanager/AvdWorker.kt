package fleet.mercury.frontend.avdmanager

import fleet.common.services.singleService
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.each
import fleet.kernel.rete.launchOnEach
import fleet.kernel.rete.mapNotNull
import fleet.mercury.common.AvdManagerTabEntity
import fleet.mercury.protocol.MercuryAndroidDevicesApi
import fleet.rpc.client.durable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

public fun ContributionScope.avdWorker() {
    deviceListObserver()
}

private fun ContributionScope.deviceListObserver() {
    // The CoroutineScope argument is ignored; only the tab and the device API are used.
    workerWithAndroidDeviceService("Android Devices List") { _, avmTabEntity, androidDevicesApi ->
        durable {
            val avdListFlow = androidDevicesApi.observeDeviceList(avmTabEntity.sharedProjectRootEntity.id)

            // collectLatest cancels an unfinished write when a newer list arrives, so only the
            // newest list is stored.
            avdListFlow.collectLatest { avdList ->
                change {
                    // Replaces the whole installed-devices attribute with each emitted list.
                    avmTabEntity[AvdManagerTabEntity.installedDevicesAttr] = avdList
                }
            }
        }
    }
}

/**
 * Runs block for every AvdManagerTabEntity whose shared project root has a
 * MercuryAndroidDevicesApi service.
 */
private fun ContributionScope.workerWithAndroidDeviceService(
    name: String,
    block: suspend (CoroutineScope, AvdManagerTabEntity, MercuryAndroidDevicesApi) -> Unit,
) {

    worker(name) {
        // mapNotNull drops tabs whose project root yields no service, so block never gets a null
        // API.
        val androidDevices =
            each(AvdManagerTabEntity).mapNotNull { avdManagerTabEntity ->
                singleService(MercuryAndroidDevicesApi, avdManagerTabEntity.sharedProjectRootEntity)?.let {
                    avdManagerTabEntity to it
                }
            }

        androidDevices.launchOnEach { (tabEntity, service) ->
            durable {
                // The launched body's own scope is what block receives as its CoroutineScope.
                block(this, tabEntity, service.api)
            }
        }
    }
}
