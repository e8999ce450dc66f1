/*
 * Builds a schema whose union context accepts String values.
 */
package fleet.schema.common

private fun (String).unionStringBranch(): Schema = schema {
  canBeStringSchema()
}
