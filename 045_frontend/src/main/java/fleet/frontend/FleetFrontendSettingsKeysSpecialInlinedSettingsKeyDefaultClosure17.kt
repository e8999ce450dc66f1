/*
 * Opts into the experimental text API so FontHinting can be named, then builds a schema for that
 * type carrying the default captured at construction, which may be null.
 */
@file:OptIn(ExperimentalTextApi::class)

package fleet.frontend

import androidx.compose.ui.text.ExperimentalTextApi
import androidx.compose.ui.text.FontHinting
import fleet.schema.common.Schema
import fleet.schema.common.schemaForType
import kotlin.reflect.typeOf

class FleetFrontendSettingsKeysSpecialInlinedSettingsKeyDefaultClosure17(private val defaultValue: Any?) : () -> Schema {
  override fun invoke(): Schema {
    return schemaForType(typeOf<FontHinting>(), defaultValue)
  }
}
