/*
 * Builds, when invoked, a Schema for Boolean by passing schemaForType the value of the lazy
 * default, which forces it on first call.
 */
package fleet.frontend.editor

import fleet.schema.common.Schema
import fleet.schema.common.schemaForType
import kotlin.reflect.typeOf

class EditorRenderingSettingsKeysSpecialInlinedEditorRenderingKeyDefaultClosure7(private val defaultLazyValue: kotlin.Lazy<kotlin.Any?>) : () -> Schema {
	override operator fun invoke(): Schema {
		return schemaForType(typeOf<Boolean>(), this.defaultLazyValue.value)
	}
}
