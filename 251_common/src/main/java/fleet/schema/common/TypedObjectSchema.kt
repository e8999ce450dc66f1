package fleet.schema.common

import fleet.util.openmap.BoundedOpenMap
import fleet.util.openmap.MutableBoundedOpenMap

/**
 * An object schema that is checked according to 'sub-schemas' which are selected based on a '"type property"'.
 *
 * The type property selects which 'case' of a 'sum type' is used.
 * For example, in `{"type": "Ok", "value": 42}` the type property is `"type"`.
 *
 * @see ObjectSchema
 */
class TypedObjectSchema private constructor(
  override val meta: BoundedOpenMap<Meta, Any>,
  val typeKey: String,
  val cases: Map<String, ObjectSchema>,
) : Schema() {

  private constructor(ctx: Context) : this(
    ctx.meta.persistent(),
    ctx.typeKey,
    ctx.buildCases()
  )

  /**
   * Builds a [TypedObjectSchema] from the cases declared with [Context.case].
   *
   * @param typeKey is the name of the property whose string value selects the case.
   * @param build declares the cases and, optionally, [Context.prebuild].
   */
  constructor(typeKey : String, build : Context.() -> Unit) : this(Context(typeKey).also(build))

  /** @see TypedObjectSchema */
  class Context(internal val typeKey: String) : Schema.Context() {
    // Holds the case builders; they run only when the schema is built.
    private val cases: MutableMap<String, (ObjectSchema.Context.() -> Unit)> = mutableMapOf()
    /**
     * Allows to add properties that are common to all cases
     */
    var prebuild: ObjectSchema.Context.() -> Unit = {}

    /**
     * Declares the case selected when the type property equals [type].
     *
     * [build] populates an [ObjectSchema]. Before it runs, the context receives the properties,
     * [ObjectSchema.Context.treatUnexpectedPropertyAsUnused], [ObjectSchema.Context.wildcard] and meta built by [prebuild];
     * afterwards the type property is added, allowing exactly [type] with a default value of [type].
     */
    fun case(type: String, build: ObjectSchema.Context.() -> Unit) {
      // Declaring the same type again replaces the earlier case.
      cases[type] = build
    }

    internal fun buildCases(): Map<String, ObjectSchema> {
      // The shared prebuild runs once; each case copies its results, so prebuild code does not
      // rerun per case.
      val baseContext = ObjectSchema.Context().apply(prebuild)
      return cases.mapValues { (type, build) ->
        ObjectSchema {
          properties.putAll(baseContext.properties)
          treatUnexpectedPropertyAsUnused = baseContext.treatUnexpectedPropertyAsUnused
          wildcard = baseContext.wildcard
          meta = baseContext.meta.persistent().mutable() // TODO inherit meta in better way?
          // Runs after the shared settings so a case can override them.
          build()
          // Added last so a case cannot change what the type property accepts.
          property(typeKey) {
            canBeExact(String::class) {
              defaultValue = type
              warnAboutDefaultValue = false
              setOf(type)
            }
          }
        }
      }
    }
  }

  /**
   * Carries the case schema that failed while keeping the inner problem's message and severity.
   */
  private data class Case(val case : ObjectSchema, val problem: Problem) : Problem {
    override val message: String = problem.message
    override val severity: Severity = problem.severity
  }

  override fun <T> checkInner(node: Checkable<T>): SchemaCheckingResult<T> {
    val map = node.asMap() ?: return node.fail(ObjectSchema.NonObject)
    val type =
      try {
        // A duplicated type property makes the lookup throw IllegalArgumentException rather than
        // pick one occurrence.
        map[typeKey]?.value
      } catch (e : IllegalArgumentException) {
        // Reports every occurrence of the duplicated key, each at its own key node, merged into
        // one result.
        return map.getAll(typeKey).map { it.key.fail(DuplicateTypeProperty(typeKey)) }.reduce(SchemaCheckingResult<T>::plus)
      } ?: return node.fail(AbsentTypeProperty(typeKey))
    // The type property must be a string; the failure points at the value rather than the object.
    val typeName = type.asOf(String::class) ?: return type.fail(NonStringTypeProperty(typeKey))
    val schema = cases[typeName] ?: return type.fail(UnexpectedTypePropertyValue(cases.keys))
    // Failures from the selected case are reported against this schema, with the case kept
    // alongside the original problem.
    return schema.check(node).wrap { _, p -> this to Case(schema, p) }
  }

  private class DuplicateTypeProperty(typeKey: String) : SimpleProblem("Duplicate property '$typeKey'", Severity.Error)
  class NonStringTypeProperty(typeKey: String) : SimpleProblem("Property '$typeKey' should be a string", Severity.Error)
  class AbsentTypeProperty(typeKey: String) : SimpleProblem("Expected property '$typeKey'", Severity.Error)
  class UnexpectedTypePropertyValue(cases: Iterable<String>) : SimpleProblem("Expected one of: ${quoteAndJoin(cases)}", Severity.Error)
}
