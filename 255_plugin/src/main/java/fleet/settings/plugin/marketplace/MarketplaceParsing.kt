package fleet.settings.plugin.marketplace

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import kotlinx.serialization.json.JsonBuilder

/**
 * Marketplace answers carry more keys than the DTOs hold; unknown keys and nulls for defaults are accepted.
 */
internal fun JsonBuilder.parserConfig() {
  ignoreUnknownKeys = true
  coerceInputValues = true
  explicitNulls = false
}

internal fun MarketplaceClient.createLogger(): KLogger = KLoggers.logger(MarketplaceClient::class)
