package fleet.frontend.editor

import fleet.schema.common.ValueSchema
import kotlin.test.Test
import kotlin.test.assertEquals

class EditorSettingsKeysSchemaTest {
  // The settings page draws a key's control from its schema (a checkbox for a Boolean, a field for an Int) and only its
  // name and key when it has none: these editor keys showed no control.
  @Test
  fun editorKeysHaveTheSchemaTheSettingsPageDrawsTheirControlFrom() {
    val keys = listOf(EditorSettingsKeys.softWrapEnabled, EditorSettingsKeys.showTabs, EditorSettingsKeys.tabLimit, EditorSettingsKeys.previewTab)
    assertEquals(listOf(Boolean::class, Boolean::class, Int::class, Boolean::class), keys.map { (it.schema as? ValueSchema<*>)?.type })
  }
}
