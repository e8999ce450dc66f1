package fleet.common.topology

import com.jetbrains.rhizomedb.exists
import fleet.api.HostId
import fleet.common.ScanApiService
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.shared
import fleet.util.UID
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertFalse

class LegacyServiceDeletedWithItsProviderTest {
  // A dropped SSH connection ended the program: the remote daemon's endpoints went, and with them their providers, but
  // the legacy services of those providers (ScanApiService, ProjectRootsHookService) stayed without one, and the
  // workers reading their provider failed (NullPointerException in getProvider). ServiceEntity.provider is
  // @CascadeDeleteBy, declared by no generated registrar.
  @Test
  fun `a legacy service goes with its provider`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val (provider, service) = change {
      shared {
        val host = new(HostEntity) { it[HostEntity.hostIdAttr] = HostId(UID.random()) }
        val provider = new(ServiceProviderEntity::class) {
          presentableName = "vm"; route = UID.random(); processId = UID.random(); this.host = host
        }
        provider to new(ScanApiService::class) { api = "fleet.api.ScanApi"; this.provider = provider }
      }
    }
    change { delete(provider) }
    assertFalse(change { service.exists() })
  }
}
