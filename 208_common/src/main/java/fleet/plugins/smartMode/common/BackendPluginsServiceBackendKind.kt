package fleet.plugins.smartMode.common

import com.jetbrains.rhizomedb.byEntityType
import fleet.common.BackendService
import fleet.plugins.smartMode.protocol.BackendKind

/**
 * The backend kind of the provider that holds this plugins service: the kind in the info of the
 * BackendService of the same provider. Null when that provider has no backend service, as the
 * Service<BackendPluginsApi> form in BackendPluginsServiceKt returns null without backend info.
 */
fun BackendPluginsService.getBackendKind(): BackendKind? =
  byEntityType(BackendService::class).firstOrNull { it.provider == provider }?.let { BackendKind(it.info.kind) }
