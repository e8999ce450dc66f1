/*
 * Describes which values the beep setting accepts: either one of the exact strings never or
 * always, or anything matching the schema derived from the Complex configuration type.
 */
package fleet.frontend

import fleet.schema.common.Schema
import fleet.schema.common.schema
import fleet.schema.common.schemaForType
import kotlin.reflect.full.createType

internal object FleetFrontendSettingsKeysBeepOnUnhandledInputClosure2 : () -> Schema {
  override fun invoke(): Schema {
    return schema {
      canBeExact(String::class) { setOf("never", "always") }
      canBe(schemaForType<UnhandledInputBeepConfiguration.Complex>(UnhandledInputBeepConfiguration.Complex::class.createType()))
    }
  }
}
