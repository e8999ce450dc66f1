/*
 * Records a schema problem found on a node; wrap replaces the schema and problem but keeps the
 * node.
 */
package fleet.schema.common

import fleet.schema.common.Schema.Problem

data class SchemaViolation<T>(val node : T, val schema : Schema, val problem : Problem) {
  fun wrap(wrapper : (Schema, Problem) -> Pair<Schema, Problem>) : SchemaViolation<T> =
    wrapper(schema, problem).let { (s, p) -> SchemaViolation(node, s, p) }
}
