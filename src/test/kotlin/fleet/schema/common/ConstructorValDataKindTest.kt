package fleet.schema.common

import com.jetbrains.rhizomedb.Database
import fleet.javascript.protocol.NpmScripts
import fleet.javascript.protocol.NpmTask
import kotlin.reflect.typeOf
import kotlin.test.Test
import kotlin.test.assertEquals

class ConstructorValDataKindTest {
  // An npm configuration's "scripts" offered no script names in .fleet/run.json: the kind that NpmTask's
  // @Schema.DataKind gives it never reached its schema, whose completers it picks.
  @Test
  fun `a data kind on a constructor's val reaches the property's schema`() {
    // the schema is built as the run part builds a task type's, in a database (where a kind's schema providers are looked up)
    val kind = Database().read {
      (schemaForType<NpmTask>(typeOf<NpmTask>()) as ObjectSchema).properties["scripts"]?.schema?.meta?.get(SchemaDataKindMetaKey)
    }
    assertEquals(NpmScripts, kind)
  }
}
