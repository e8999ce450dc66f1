/*
 * Builds, when invoked, a Schema for Boolean from the lazy default's value; reading value forces
 * the lazy default on first call.
 */
package fleet.frontend.editor

import fleet.schema.common.Schema
import fleet.schema.common.schemaForType
import kotlin.reflect.typeOf

class EditorRenderingSettingsKeysSpecialInlinedEditorRenderingKeyDefaultClosure40(private val defaultLazyValue: kotlin.Lazy<kotlin.Any?>) : () -> Schema {
	override operator fun invoke(): Schema {
		return schemaForType(typeOf<Boolean>(), this.defaultLazyValue.value)
	}
}
