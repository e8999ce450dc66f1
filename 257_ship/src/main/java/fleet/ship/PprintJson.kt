package fleet.ship

import kotlinx.serialization.json.Json

/** Indented JSON for the ship's log messages. */
internal val pprintJson: Json = Json { prettyPrint = true; allowStructuredMapKeys = true }
