/*
 * Registers the warmup task launcher as a contribution and offers helpers for reading JSON text
 * and warmup settings.
 */
package fleet.workspace.run.impl.warmup

import fleet.kernel.plugins.ContributionScope
import fleet.util.parseParameters

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

fun ContributionScope.warmupExtensions() {
  new(WarmupRunTaskLauncher::class) {}
}

/**
 * A null input, a JSON null or any non-primitive element yields an empty string.
 */
internal fun JsonElement?.asString(): String {
  return (this as? JsonPrimitive)?.contentOrNull.orEmpty()
}

/**
 * A system property wins; otherwise the first -Dname= entry in SPACE_IDE_VM_OPTIONS is used, so
 * -Dx=1 gives 1 for x, and null comes back when neither has it.
 */
internal fun warmupProperty(name: String): String? {
  return System.getProperty(name) ?: System.getenv("SPACE_IDE_VM_OPTIONS")
    ?.let { vmOptions ->
      val property = vmOptions.parseParameters(false).firstOrNull { it.startsWith("-D$name=") }
      property?.removePrefix("-D$name=")
    }
}
