/*
 * Works out the base URL of the Grazie cloud service and publishes it as a database entity that
 * callers suspend on until it exists. A worker reacts to each selected region: China uses the
 * China configuration URL, while other regions use the configured URL or the global production
 * one. An explicit service URL property skips resolution entirely. Each new state replaces the old
 * one by deleting the existing entity and creating a new one in one change.
 */
package fleet.ai.frontend.api.cloud

import ai.grazie.api.gateway.client.DefaultUrlResolver
import ai.grazie.api.gateway.client.PlatformConfigurationUrl
import ai.grazie.api.gateway.client.ResolutionResult

import fleet.common.region.getRegionSettings
import fleet.dock.connectors.region.Regions
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.waitForNotNull
import fleet.preferences.fleetProperty
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.collectLatest

private val logger: KLogger = KLoggers.logger(GrazieCloudUrlState::class)

suspend fun obtainGrazieCloudUrlState(): GrazieCloudUrlState {
  // Suspends until the worker has stored its first state, so callers never see a missing value.
  val entity = waitForNotNull {
    GrazieCloudUrlStateEntity.singleOrNull()
  }
  val state = entity.state
  return state
}

internal fun obtainExplicitCloudUrl(): String? = fleetProperty("fleet.ai.service.url")

private fun obtainPlatformConfigurationUrl(): PlatformConfigurationUrl {
  val url = fleetProperty("fleet.ai.service.configuration.url")
  return when {
    url != null -> {
      PlatformConfigurationUrl(url)
    }
    else -> {
      PlatformConfigurationUrl.Production.GLOBAL
    }
  }
}

internal suspend fun obtainCloudUrlState(configurationUrl: PlatformConfigurationUrl): GrazieCloudUrlState {
  return resolveGrazieCloudBaseUrl(configurationUrl)?.let {
    GrazieCloudUrlState.Resolved(it)
  } ?: GrazieCloudUrlState.Unresolved
}

fun ContributionScope.registerGrazieCloudUrlWorker() {
  worker {
    val regionSettings = getRegionSettings(currentCoroutineContext())
    // collectLatest cancels a resolution still running when the region changes again, so only the
    // newest region's state is written.
    regionSettings.selectedRegionId.collectLatest { regionExternalId ->
      val region = Regions.fromExternalId(regionExternalId)
      val configurationUrl = if (region == Regions.china) {
        PlatformConfigurationUrl.Production.CHINA
      }
      else {
        obtainPlatformConfigurationUrl()
      }
      val state = obtainExplicitCloudUrl()?.let { cloudUrlState ->
         GrazieCloudUrlState.Resolved(cloudUrlState)
       } ?: obtainCloudUrlState(configurationUrl)

      contributorScope.changeAsync {
        // Deleting before creating keeps a single entity, which singleOrNull in
        // obtainGrazieCloudUrlState relies on.
        GrazieCloudUrlStateEntity.singleOrNull()?.delete()
        GrazieCloudUrlStateEntity.new {
          it[GrazieCloudUrlStateEntity.StateAttribute] = state
        }
      }
    }
  }
}

private suspend fun resolveGrazieCloudBaseUrl(configurationUrl: PlatformConfigurationUrl): String? {
  logger.debug { "Resolving Grazie cloud base url from $configurationUrl" }

  val result = DefaultUrlResolver(
    source = configurationUrl,
    client = createBaseGrazieClient()
  ).resolve()

  logger.debug { "Resolved Grazie cloud base url as $result" }
  // Fallback and success URLs both count as resolved; only a failure returns null, which the
  // caller turns into Unresolved.
  return when (result) {
    is ResolutionResult.FallbackUrl -> result.url
    is ResolutionResult.Success -> result.url
    is ResolutionResult.Failure -> {
      logger.error("Error of resolving Grazie cloud base url: ${result.problems}")
      null
    }
  }
}
