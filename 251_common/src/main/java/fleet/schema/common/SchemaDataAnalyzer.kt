/*
 * A sealed marker type for analyzers that are registered per schema data kind.
 */
package fleet.schema.common

public sealed interface SchemaDataAnalyzer<Value, Node>{
}
