/*
 * Builds a Boolean schema from the reflected type and the default held in defaultLazyValue, forced
 * on invoke.
 */
package fleet.frontend.editor

import fleet.schema.common.Schema
import fleet.schema.common.schemaForType
import kotlin.reflect.typeOf

class EditorRenderingSettingsKeysSpecialInlinedEditorRenderingKeyDefaultClosure13(internal val defaultLazyValue: Lazy<*>) : () -> Schema {
  override fun invoke() = schemaForType(typeOf<Boolean>(), defaultLazyValue.value)

}
