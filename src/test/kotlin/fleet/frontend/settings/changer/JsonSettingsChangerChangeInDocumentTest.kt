package fleet.frontend.settings.changer

import andel.AnchorStorage
import andel.EditLog
import andel.text.Text
import com.jetbrains.rhizomedb.entities
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.common.settings.FileSettingsPropertyEntity
import fleet.common.settings.ParsingResult
import fleet.common.settings.SettingsChangerEntity
import fleet.common.settings.SettingsFileLocation
import fleet.common.settings.changeInDocument
import fleet.common.settings.getOrCreateSharedSettingsFile
import fleet.common.settings.updateSettings
import fleet.cpp.common.FleetClangdSettingsKeys
import fleet.docker.common.DockerSettingsKeys
import fleet.frontend.notifications.NotificationCategoryEntity
import fleet.frontend.settings.notification.SettingsCategory
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import kotlin.test.Test
import kotlin.test.assertEquals

class JsonSettingsChangerChangeInDocumentTest {
  @Test
  fun `a path picked again is written over the one the settings file holds`(): Unit =
    runBlocking(KernelContextElement(Transactor())) {
      val key = DockerSettingsKeys.dockerExecutable
      val document = change {
        new(SettingsChangerEntity::class) { settingsChanger = jsonSettingsChanger }
        val log = new(EditLogEntity) { it[EditLogEntity.editLogAttr] = EditLog.empty() }
        val document = new(DocumentEntity) {
          it[DocumentEntity.textAttr] = Text.makeText("{\n  \"${key.key}\": \"/first\"\n}")
          it[DocumentEntity.writableAttr] = true
          it[DocumentEntity.editLogAttr] = log
          it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
        }
        // the user's settings file of this machine, as read from the document after the first pick
        updateSettings(getOrCreateSharedSettingsFile(SettingsFileLocation.Local, document),
                       ParsingResult.Success(mapOf(key.key to JsonPrimitive("/first"))))
        document
      }
      key.changeInDocument(document, "/second")
      assertEquals("{\n  \"${key.key}\": \"/second\"\n}", document.text.toString())
    }

  @Test
  fun `each key typed into a list setting writes the list the field shows`(): Unit =
    runBlocking(KernelContextElement(Transactor())) {
      val key = FleetClangdSettingsKeys.customClangdArguments
      val document = change {
        new(SettingsChangerEntity::class) { settingsChanger = jsonSettingsChanger }
        val log = new(EditLogEntity) { it[EditLogEntity.editLogAttr] = EditLog.empty() }
        val document = new(DocumentEntity) {
          it[DocumentEntity.textAttr] = Text.makeText("{\n  \"${key.key}\": [\"t\"]\n}")
          it[DocumentEntity.writableAttr] = true
          it[DocumentEntity.editLogAttr] = log
          it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
        }
        // no settings file reads the document yet, as just after the first key made it
        document
      }
      // the texts of the Clangd arguments field after each key: typed on, a new argument, then deleted back
      for (field in listOf("to", "to ", "to -", "to ", "to")) {
        key.changeInDocument(document, field.split(" "))
        assertEquals(JsonArray(field.split(" ").map(::JsonPrimitive)), Json.parseToJsonElement(document.text.toString()).jsonObject[key.key])
      }
    }

  // A settings file whose text is no JSON object is left for the user to fix: the value picked was not written to it,
  // yet the settings took it, so the settings and the file told two values.
  @Test
  fun `a value picked for a settings file that holds no object is not taken by the settings`(): Unit =
    runBlocking(KernelContextElement(Transactor())) {
      val key = DockerSettingsKeys.dockerExecutable
      val document = change {
        new(SettingsChangerEntity::class) { settingsChanger = jsonSettingsChanger }
        val log = new(EditLogEntity) { it[EditLogEntity.editLogAttr] = EditLog.empty() }
        val document = new(DocumentEntity) {
          it[DocumentEntity.textAttr] = Text.makeText("[]")
          it[DocumentEntity.writableAttr] = true
          it[DocumentEntity.editLogAttr] = log
          it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
        }
        // the settings error shown for such a file
        new(NotificationCategoryEntity) {
          it[NotificationCategoryEntity.IdAttr] = SettingsCategory.id
          it[NotificationCategoryEntity.IsTopLevelAttr] = true
          it[NotificationCategoryEntity.CategoryAttr] = SettingsCategory
        }
        updateSettings(getOrCreateSharedSettingsFile(SettingsFileLocation.Local, document),
                       ParsingResult.Success(mapOf(key.key to JsonPrimitive("/first"))))
        document
      }
      key.changeInDocument(document, "/second")
      assertEquals("[]", document.text.toString())
      val values = change { entities(FileSettingsPropertyEntity.keyAttr, key.key).map { it.value } }
      assertEquals(listOf<JsonElement>(JsonPrimitive("/first")), values)
    }
}
