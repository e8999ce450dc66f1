package fleet.frontend.editor

import fleet.schema.common.Schema

/**
 * Holds the default lazily so it is not computed when the closure is built; invoke always throws.
 */
class EditorRenderingSettingsKeysEditorRenderingKeyInlinedEditorRenderingKeyClosure(internal val defaultLazyValue: Lazy<*>) : () -> Schema {
  // Template of the reified editorRenderingKey: the schema type only exists where that function is inlined.
  override fun invoke(): Schema =
    throw UnsupportedOperationException("This function has a reified type parameter and thus can only be inlined at compilation time, not called directly.")

}
