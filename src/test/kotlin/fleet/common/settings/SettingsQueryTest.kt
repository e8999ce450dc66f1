package fleet.common.settings

import com.jetbrains.rhizomedb.Database
import com.jetbrains.rhizomedb.new
import fleet.schema.common.CheckableJsonElement
import fleet.schema.common.ObjectSchema
import fleet.schema.common.SchemaCheckingFailure
import fleet.schema.common.SchemaCheckingSuccess
import fleet.schema.common.ValueRangeSchema
import fleet.kernel.shared
import fleet.util.UID
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlin.test.assertNull

class SettingsQueryTest {
  private val fontSize = SettingsKey(
    key = "editor.fontSize",
    defaultValueLazy = lazyOf(13),
    kSerializerLazy = lazyOf(Int.serializer()),
    supportContexts = false,
    locations = setOf(SettingsLocation.LOCAL),
    schemaLazy = lazyOf(ValueRangeSchema(Int::class) { 5..100 }),
  )

  @Test
  fun `a value set in the local settings file is read back, and the default stands without it`() {
    val db = Database()
    db.read { assertEquals(13, querySettingsKey(fontSize)) }
    db.change {
      val file = new(SharedSettingsFile) { it[SharedSettingsFile.locationAttr] = SettingsFileLocation.Local }
      new(FileSettingsPropertyEntity) {
        it[FileSettingsPropertyEntity.fileEntityAttr] = file
        it[FileSettingsPropertyEntity.idAttr] = UID.random() to fontSize.key
        it[FileSettingsPropertyEntity.indexAttr] = SettingsFileLocation.Local to fontSize.key
        it[FileSettingsPropertyEntity.keyAttr] = fontSize.key
        it[FileSettingsPropertyEntity.contextsAttr] = emptySet()
        it[FileSettingsPropertyEntity.valueAttr] = JsonPrimitive(20)
      }
    }
    db.read {
      assertEquals(20, querySettingsKey(fontSize))
      assertEquals(20, fontSize.querySettingsKey())
    }
  }

  // A settings file whose root is no object, parsed by the workspace and the frontend, got a parse error entity made on
  // each side; once the frontend's reached the workspace, the next parse failed ("held by 2 entities").
  @Test
  fun `a parse error made on both sides is one entity`() {
    val db = Database()
    val file = db.change { shared { new(SharedSettingsFile) { it[SharedSettingsFile.locationAttr] = SettingsFileLocation.Local } } }
    val frontends = db.current.change { updateSettings(file, ParsingResult.Fail("Expected an object")) }.second
    db.change { updateSettings(file, ParsingResult.Fail("Expected an object")) }
    db.change { frontends.novelty.datoms.filter { it.added }.forEach { mut.add(it.eid, it.attr, it.value) } }
    db.change { updateSettings(file, ParsingResult.Success(emptyMap())) }
    db.read { assertNull(file.parsingErrorEntity) }
  }

  @Test
  fun `a range schema accepts values inside its range and refuses others`() {
    val schema = fontSize.schema!!
    assertIs<SchemaCheckingSuccess<*>>(schema.check(CheckableJsonElement(JsonPrimitive(20))))
    assertIs<SchemaCheckingFailure<*>>(schema.check(CheckableJsonElement(JsonPrimitive(500))))
    assertIs<SchemaCheckingFailure<*>>(schema.check(CheckableJsonElement(JsonPrimitive("big"))))
  }

  @Test
  fun `an object schema refuses a missing required property and an unknown one`() {
    val schema = ObjectSchema {
      property("name", false, ValueRangeSchema(Int::class) { 0..9 })
    }
    assertIs<SchemaCheckingSuccess<*>>(schema.check(CheckableJsonElement(JsonObject(mapOf("name" to JsonPrimitive(3))))))
    assertIs<SchemaCheckingFailure<*>>(schema.check(CheckableJsonElement(JsonObject(emptyMap()))))
    assertIs<SchemaCheckingFailure<*>>(schema.check(CheckableJsonElement(JsonObject(mapOf("name" to JsonPrimitive(3), "other" to JsonPrimitive(1))))))
  }
}
