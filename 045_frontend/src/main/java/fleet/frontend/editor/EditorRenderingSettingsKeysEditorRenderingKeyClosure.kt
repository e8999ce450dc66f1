package fleet.frontend.editor

import fleet.schema.common.Schema

/**
 * Holds the default lazily; invoke always throws, so callers must use the inlined form instead.
 */
class EditorRenderingSettingsKeysEditorRenderingKeyClosure(internal val defaultLazyValue: Lazy<*>) : () -> Schema {
  // Template of the reified editorRenderingKey: the schema type only exists where that function is inlined.
  override fun invoke(): Schema =
    throw UnsupportedOperationException("This function has a reified type parameter and thus can only be inlined at compilation time, not called directly.")

}
