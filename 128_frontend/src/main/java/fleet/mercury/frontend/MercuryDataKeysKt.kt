/*
 * Creates derived data keys that find one remote service for an API in an action context's
 * weighted data. A key returns a single entry with that data's path and weight, or an empty list
 * when the data or the service is absent.
 */
package fleet.mercury.frontend

import fleet.api.topology.ApiKey
import fleet.common.fs.ConfiguratorId
import fleet.common.fs.findProjectRoots
import fleet.common.services.singleService
import fleet.common.topology.Service
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.navigation.ContextFile
import fleet.rpc.RemoteApi

import elnovia.model.ActionContext.Data
import elnovia.model.DerivedDataKey
import elnovia.model.FocusDataKey

internal fun <A : RemoteApi<*>> serviceDerivedDataKey(
  apiKey: ApiKey<A>,
  vararg configurators: ConfiguratorId
): DerivedDataKey<Service<A>> =
  object : DerivedDataKey<Service<A>>() {
      override fun getAllWeighted(map: Map<FocusDataKey<*, *>, out fleet.util.bifurcan.List<Data<Any>>>): List<Data<Service<A>>> {
      // With configurators given, the first focused file that has a project root for them supplies
      // that root; for example, files [a, b] with only b under Gradle root R give
      // singleService(apiKey, R). With no configurators, the focused editor entity is used
      // instead.
      return if (configurators.isNotEmpty()) {
        /* File-based service */
        val (files, path, weight) = FleetDataKeys.files.getWeighted(map)
                                    ?: return emptyList()
        (files as List<ContextFile>)
          .firstNotNullOfOrNull { file ->
            file.fileAddress.findProjectRoots(*configurators).firstOrNull()
          }?.let { root -> singleService(apiKey, root) }
          ?.let { service -> listOf(Data(service, path, weight)) }
        ?: return emptyList()
      }
      else {
        /* Editor-based service */
        val (editorEntity, path, weight) = FleetDataKeys.editorEntity.getWeighted(map)
                                           ?: return emptyList()
        singleService(apiKey, editorEntity)?.let { service ->
          listOf(Data(service, path, weight))
        } ?: return emptyList()
      }
    }
  }
