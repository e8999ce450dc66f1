/*
 * Builds, when invoked, a Schema for Int from the lazy default's value; reading value forces the
 * lazy default on first call.
 */
package fleet.frontend.editor

import fleet.schema.common.Schema
import fleet.schema.common.schemaForType
import kotlin.reflect.typeOf

class EditorRenderingSettingsKeysSpecialInlinedEditorRenderingKeyDefaultClosure39(private val defaultLazyValue: kotlin.Lazy<kotlin.Any?>) : () -> Schema {
	override operator fun invoke(): Schema {
		return schemaForType(typeOf<Int>(), this.defaultLazyValue.value)
	}
}
