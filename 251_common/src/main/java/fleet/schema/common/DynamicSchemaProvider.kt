package fleet.schema.common

/**
 * Dynamic provider to resolve possible values for arbitrary strings
 * For example, it may be loading possible versions of some dependency, or actual modules of the project
 */
interface DynamicSchemaProvider {
  // unique key, used to link [DynamicSchemaProvider] and its key in [DynamicSchemaProviderHolder]
  val key: String

  /**
   * Resolve the provider to resulting possible values based on given contexts.
   * Contexts are just a flatMap of everything in the owning object, for example
   * if object is `a: 1, b: {c: 2, d: 3}`, the context is `1, 2, 3`.
   * Depending on the contexts and certain key the actual resulting values may change.
   */
  fun values(contexts: List<String>?): Set<String>?
}
