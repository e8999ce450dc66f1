/*
 * Supplies a lenient Json configuration; each invoke builds a fresh instance that skips unknown
 * keys, encodes defaults and allows structured map keys.
 */
package fleet.common.run.api

import kotlinx.serialization.json.Json

internal class RunConfigurationExtJsonIgnoreUnknownKeysClosure : () -> Json {
  override fun invoke(): Json = Json {
    allowStructuredMapKeys = true
    ignoreUnknownKeys = true
    encodeDefaults = true
  }
}
