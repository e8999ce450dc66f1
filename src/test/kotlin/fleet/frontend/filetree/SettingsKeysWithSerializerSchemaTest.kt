package fleet.frontend.filetree

import fleet.schema.common.ValueSchema
import kotlin.test.Test
import kotlin.test.assertEquals

class SettingsKeysWithSerializerSchemaTest {
  // The settings page draws a key's control from its schema and only its name and key when it has none: keys made
  // with a serializer (files.selectOpenedFile, files.toggleFolderMode, git.push.confirm, …) showed no control.
  @Test
  fun keysMadeWithASerializerHaveTheSchemaOfTheirPlainDefault() {
    val keys = listOf(WorkspaceTreeSettingsKeys.selectOpenedFile, WorkspaceTreeSettingsKeys.toggleFolderMode)
    assertEquals(listOf(Boolean::class, WorkspaceTreeSettingsKeys.ClickMode::class), keys.map { (it.schema as? ValueSchema<*>)?.type })
  }
}
