/*
 * Builds the schema for RenderLineNumbers from its reflected type and the default value, reading
 * defaultLazyValue on each invoke so the default is computed only when first needed.
 */
package fleet.frontend.editor

import fleet.schema.common.Schema
import fleet.schema.common.schemaForType
import kotlin.reflect.typeOf
import elnovia.model.components.editor.RenderLineNumbers

class EditorRenderingSettingsKeysSpecialInlinedEditorRenderingKeyDefaultClosure(internal val defaultLazyValue: Lazy<*>) : () -> Schema {
  override fun invoke() = schemaForType(typeOf<RenderLineNumbers>(), defaultLazyValue.value)

}
