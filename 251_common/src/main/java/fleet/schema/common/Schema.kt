/*
 * Defines the base of a sealed schema hierarchy that checks Checkable values. Subclasses implement
 * checkInner, and check wraps each success so that its deferred data checks also include those
 * from checkData. The data checks are suspend lambdas keyed by file address, so they run only when
 * a caller invokes them. Violations are built lazily by warn and fail, which enforce opposite
 * severities. Context and DefaultValueContext carry metadata and a default value.
 */
package fleet.schema.common

import fleet.api.FileAddress
import fleet.kernel.rete.Query
import fleet.kernel.rete.queryOf
import fleet.util.openmap.BoundedOpenMap
import fleet.util.openmap.MutableBoundedOpenMap
import fleet.util.openmap.merge

sealed class Schema {
  abstract val meta: BoundedOpenMap<Meta, Any>

  interface Meta

  sealed interface AnalysisHighlight

  interface CodeVisionHighlight : AnalysisHighlight

  interface Problem : AnalysisHighlight {
    val severity: Severity
    val message: String
  }

  /**
   * Checks whether a [Checkable]'s value adheres to this schema.
   *
   * On success, the data checks of the result are combined with those produced by [checkData].
   */
  fun <T> check(node: Checkable<T>): SchemaCheckingResult<T> {
    // Failures pass through unchanged; only successes get the combined data checks, and these run
    // when the returned lambda is called.
    return when (val rec = checkInner(node)) {
      is SchemaCheckingFailure -> rec

      is SchemaCheckingSuccess -> SchemaCheckingSuccess(rec.warnings) { fileAddress ->
        val first = rec.dataCheckersFlow(fileAddress)
        val second = checkData(node, fileAddress)
        combineWith(first, second)
      }
    }
  }

  protected abstract fun <T> checkInner(node: Checkable<T>): SchemaCheckingResult<T>

  protected open suspend fun <T> checkData(
    node: Checkable<T>,
    fileAddress: FileAddress?
  ): Query<List<SchemaDataChecker<T>>> {
    // The base version runs no data checks; if the meta's data kind lists analyzers, it only logs
    // that they are ignored.
    meta[SchemaDataKindMetaKey]?.let { kind ->
      kind.dataAnalyzers.takeIf { it.isNotEmpty() }?.let {
        logger.warn { "${this::class.simpleName} not support custom data checks" }
      }
    }
    return queryOf(emptyList())
  }

  open class Context {
    var meta: MutableBoundedOpenMap<Meta, Any> = MutableBoundedOpenMap.empty()
      internal set

    fun addMeta(meta: BoundedOpenMap<Meta, Any>) {
      // The merge goes through a persistent copy and stores a new mutable map rather than editing
      // the old one.
      this.meta = this.meta.persistent().merge(meta).mutable()
    }
  }

  open class DefaultValueContext<T> : Context() {
    /**
     * Starts as noValue, so a read before any assignment gives that.
     */
    internal var schemaDefaultValue: SchemaDefaultValue<T> = SchemaDefaultValue.noValue()

    /**
     * Set to a value of T or to a [SchemaDefaultValue]; reads give the [SchemaDefaultValue].
     */
    @Suppress("UNCHECKED_CAST")
    @set:JvmName("assignDefaultValue")
    var defaultValue: Any?
      get() = schemaDefaultValue
      set(value) {
        // Assigning 5 stores of(5), while a SchemaDefaultValue is stored as is; the cast to T is
        // unchecked, so a wrong type passes here.
        schemaDefaultValue = if (value is SchemaDefaultValue<*>) value as SchemaDefaultValue<T> else SchemaDefaultValue.of(value as T)
      }

    fun setDefaultValue(value: T) {
      // Stops a SchemaDefaultValue from being wrapped a second time.
      require(value !is SchemaDefaultValue<*>)
      schemaDefaultValue = SchemaDefaultValue.of(value)
    }

    fun setDefaultValue(value: SchemaDefaultValue<T>) {
      schemaDefaultValue = value
    }
  }

  /**
   * By default the data checks give an empty query, so succeed() reports nothing.
   */
  internal fun <T> succeed(dataChecks: suspend (fileAddress: FileAddress?) -> Query<List<SchemaDataChecker<T>>> = { _ -> queryOf(emptyList()) }): SchemaCheckingSuccess<T> {
    return SchemaCheckingSuccess(emptySequence(), dataChecks)
  }

  /**
   * Emit a single problem with warning severity.
   */
  internal fun <T> warn(node: Checkable<T>, problem: Problem): SchemaCheckingSuccess<T> = warn(node.value, problem)

  private fun <T> warn(node: T, problem: Problem): SchemaCheckingSuccess<T> {
    // An Error problem throws IllegalArgumentException.
    require(problem.severity != Severity.Error) { "Schema.warn was called with an error problem." }
    // The sequence is lazy, so the violation is built only when the warnings are iterated.
    return sequence {
      yield(SchemaViolation(node, this@Schema.dereference(), problem))
    }.let {
      SchemaCheckingSuccess(it) { _ -> queryOf(emptyList()) }
    }
  }

  /**
   * Emit a single problem with error severity.
   */
  internal fun <T> fail(node: Checkable<T>, problem: Problem): SchemaCheckingFailure<T> = fail(node.value, problem)

  /**
   * The JVM name keeps this extension apart from the member fail, which takes the same parameters.
   */
  @JvmName("failAt")
  internal fun <T> Checkable<T>.fail(problem: Problem): SchemaCheckingFailure<T> = fail(this, problem)

  private fun <T> fail(node: T, problem: Problem): SchemaCheckingFailure<T> {
    // Only Error severity is accepted here.
    require(problem.severity == Severity.Error) { "Schema.fail was called with a non-error problem of type ${problem.severity}" }
    return sequence {
      yield(SchemaViolation(node, this@Schema.dereference(), problem))
    }.let {
      SchemaCheckingFailure(it) { _ -> queryOf(emptyList()) }
    }
  }
}
