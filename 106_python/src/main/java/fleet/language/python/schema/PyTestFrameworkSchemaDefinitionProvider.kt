/*
 * Describes a TestFramework value as an exact-value string schema whose allowed strings are the
 * toString forms of every enum entry. The given default and meta map are passed along.
 */
package fleet.language.python.schema

import fleet.python.protocol.TestFramework
import fleet.schema.common.ExactValueSchema
import fleet.schema.common.Schema
import fleet.schema.common.SchemaDefaultValue
import fleet.schema.common.SchemaDefinitionProvider
import fleet.util.openmap.BoundedOpenMap
import kotlin.reflect.KType

object PyTestFrameworkSchemaDefinitionProvider : SchemaDefinitionProvider<TestFramework> {
    override fun defineSchema(
        dataType: KType,
        defaultValue: SchemaDefaultValue<TestFramework>,
        meta: BoundedOpenMap<Schema.Meta, Any>,
    ): Schema =
        ExactValueSchema(String::class) {
            // When no default exists, the schema gets none rather than a placeholder.
            if (defaultValue.isExists) {
                setDefaultValue(defaultValue.value.toString())
            }
            addMeta(meta)
            // Built with the same toString as the default, so any stored default is one of these
            // values.
            TestFramework.entries.map(TestFramework::toString).toSet()
        }
}
