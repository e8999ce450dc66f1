package fleet.schema.common

import kotlin.reflect.typeOf
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs

class SchemaBuildersTest {
  @Test
  fun quotedNamesDeclareProperties() {
    val schema = schema {
      canBeObject {
        "meta" {}
        "palette"(required = true) {}
      }
    }
    val obj = assertIs<ObjectSchema>(schema)
    assertEquals(mapOf("meta" to true, "palette" to false), obj.properties.associate { it.key to it.optional })
  }

  @Test
  fun listTypeTakesUntypedEmptyDefault() {
    val schema: Schema = schemaForType(typeOf<List<String>>(), emptyList())
    assertEquals(schemaForType(typeOf<List<String>>(), emptyList<String>())::class, schema::class)
  }

  @Test
  fun typedObjectSchemaBuildsItsCases() {
    val schema = TypedObjectSchema("type") { case("command") { "program" {} } }
    assertEquals(setOf("command"), schema.cases.keys)
    assertEquals(setOf("program", "type"), schema.cases.getValue("command").properties.map { it.key }.toSet())
  }
}
