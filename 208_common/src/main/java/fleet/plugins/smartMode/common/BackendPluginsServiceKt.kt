/*
 * Derives a backend's kind by looking up the BackendServiceApi service on the plugin service's
 * provider and reading the kind field from that service's metadata.
 */
@file:JvmName("BackendPluginsServiceKt")

package fleet.plugins.smartMode.common

import fleet.api.BackendInfo
import fleet.api.BackendServiceApi
import fleet.common.topology.meta
import fleet.common.topology.provider
import fleet.common.topology.service
import fleet.plugins.smartMode.protocol.BackendKind

/**
 * Returns null when the provider has no such service or its meta is null; a meta that is not a
 * BackendInfo makes the cast throw ClassCastException.
 */
val BackendPluginsService.backendKind: BackendKind?
  get() = provider
      .service(BackendServiceApi)
      ?.meta
      ?.let { it as BackendInfo }
      ?.let { BackendKind(it.kind) }
