/*
 * Ignores the key it receives and returns a string-only schema built from
 * RunConfigStringNestedCanBe.
 */
package fleet.frontend.run.impl.config

import fleet.schema.common.Schema
import fleet.schema.common.schema

internal object RunConfigStringSchema : (String) -> Schema {
  override fun invoke(value: String): Schema {
    return schema(RunConfigStringNestedCanBe)
  }
}
