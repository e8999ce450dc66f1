/*
 * Derives a backend kind by looking up the provider's BackendServiceApi service and wrapping the
 * kind from its metadata. It returns null when either the service or its metadata is absent.
 */
@file:JvmName("BackendPluginsServiceKt")

package fleet.plugins.smartMode.common

import fleet.api.BackendInfo
import fleet.api.BackendServiceApi
import fleet.common.topology.Service
import fleet.common.topology.meta
import fleet.common.topology.service
import fleet.plugins.smartMode.protocol.BackendKind
import fleet.plugins.smartMode.protocol.BackendPluginsApi

fun Service<BackendPluginsApi>.getBackendKind(): BackendKind? {
  return provider.service(BackendServiceApi)?.meta?.let { BackendKind(it.kind) }
}
