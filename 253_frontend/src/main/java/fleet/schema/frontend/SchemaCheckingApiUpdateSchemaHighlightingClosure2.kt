/*
 * Collects a query on the document's schema and, for each schema emitted, first applies a change
 * to the worker state before doing anything else. A null schema only emits an UPDATE status.
 * Otherwise the document's AST query is collected, and each usable AST has the first child of its
 * root checked against the schema. The results then reach the state either through a collector
 * over the data-checkers flow or, when the root has no single checkable node, as one NotSingleRoot
 * highlight written directly.
 */
package fleet.schema.frontend

import andel.captureTextRange
import andel.intervals.Interval

import fleet.ast.textRange
import fleet.common.document.DocumentEntity
import fleet.common.document.asDocument
import fleet.common.document.locationFileAddress
import fleet.common.document.timestamp
import fleet.kernel.change
import fleet.kernel.rete.collect
import fleet.kernel.rete.map
import fleet.kernel.rete.query
import fleet.kernel.rete.queryOf
import fleet.protocol.code.daemon.DaemonStatus
import fleet.schema.common.listViolations

import kotlinx.collections.immutable.toPersistentList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Follows the document's schema and re-runs schema checking for the document's AST whenever either changes.
 */
internal class SchemaCheckingApiUpdateSchemaHighlightingClosure2(
  private val documentEntity: DocumentEntity,
  private val status: MutableSharedFlow<DaemonStatus>,
  private val state: SchemaWorkerStateEntity,
  private val schemaCheckingApi: SchemaCheckingApi,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val document = documentEntity.asDocument()
    val schemaQuery = query(SchemaCheckingApiUpdateSchemaHighlightingClosure2x1(documentEntity))
    // Each schema emission runs this body again, so the state change below happens before any
    // checking against the new schema.
    schemaQuery.collect { schema ->
      change(SchemaCheckingApiUpdateSchemaHighlightingClosure2x2x1(state, document))
      // A null schema skips checking entirely; the only effect is that listeners get an UPDATE.
      if (schema != null) {
        val checkedQuery = queryOf(documentEntity)
          .map(SchemaCheckingApiUpdateSchemaHighlightingClosure2x2x2(documentEntity))
        checkedQuery.collect { (documentAst, instrumentedAstWithBridge) ->
          if (documentAst.isNullOrEmpty() || instrumentedAstWithBridge == null) return@collect
          // The timestamp is read once so that every range captured below refers to the same
          // document version.
          val timestamp = documentEntity.timestamp
          val typedDocumentAst = documentAst.first()
          // The require throws IllegalArgumentException when the root has no first child, so the
          // non-null assertion after it cannot fail.
          val root = typedDocumentAst.getActualAst().root().firstChild().also { require(it != null) { "No first child in ast" } }!!
          val rootInfo = CheckerInfo(CheckerId.SCHEMA_CHECKER, root)
          val rootRange = document.captureTextRange(root.textRange, timestamp)
          val rootInterval = Interval(0L, root.textRange, false, false, rootInfo)
          // The result is null when the root has no matching checkable node or has more than one,
          // which leads to the NotSingleRoot branch.
          val rootCheckable = instrumentedAstWithBridge.singleOrNull(root)
          if (rootCheckable != null) {
            val schemaCheckingResult = schema.check(instrumentedAstWithBridge.asCheckable(rootCheckable))
            val violations = schemaCheckingResult.listViolations().map {
              CheckerHighlight(document.captureTextRange(it.node.textRange, timestamp), it.problem)
            }.toPersistentList()
            // Each emission from this query collects the data-checkers flow again, using the same
            // violations list.
            query(SchemaCheckingApiUpdateSchemaHighlightingClosure2x2x3x2(documentEntity)).collect { documentFile ->
              val violationsFlow = schemaCheckingResult.dataCheckersFlow(documentEntity.locationFileAddress)
              violationsFlow.collect(SchemaCheckingApiUpdateSchemaHighlightingClosure2x2x3x3x1(rootInterval, status, state, rootInfo,
                                                                                                violations, document, timestamp,
                                                                                                schemaCheckingApi, documentFile))
            }
          }
          else {
            // The error highlight spans the whole range of the root node.
            val highlight = CheckerHighlight(rootRange, NotSingleRoot)
            change(SchemaCheckingApiUpdateSchemaHighlightingClosure2x2x3x1(state, rootInfo, highlight, document, rootInterval))
            // UPDATE is emitted only after the change has stored the highlight.
            status.emit(DaemonStatus.UPDATE)
          }
        }
      }
      else {
        status.emit(DaemonStatus.UPDATE)
      }
    }
  }
}
