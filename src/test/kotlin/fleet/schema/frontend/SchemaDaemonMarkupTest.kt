package fleet.schema.frontend

import andel.AnchorStorage
import andel.EditLog
import andel.captureTextRange
import andel.text.Text
import andel.text.TextRange
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.common.document.asDocument
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.language.json.parser.jsonParser
import fleet.protocol.code.daemon.DaemonApi
import fleet.schema.common.Schema
import fleet.schema.common.Severity
import fleet.schema.common.SimpleProblem
import fleet.util.CancellationToken
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.persistentMapOf
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking

class SchemaDaemonMarkupTest {
  /** The highlights of the schema daemon's novelty for a document whose state holds [highlights], after novelty 4. */
  private fun novelty(vararg highlights: Schema.AnalysisHighlight): Pair<Long, List<DaemonApi.Highlight>> =
    runBlocking(KernelContextElement(Transactor())) {
      val text = "{\"a\": 1, \"b\": 2}"
      val node = jsonParser.parse(Text.fromString(text), null, CancellationToken.NonCancellable).root()
      val document = change {
        val document = new(DocumentEntity) {
          it[DocumentEntity.textAttr] = Text.makeText(text)
          it[DocumentEntity.writableAttr] = true
          it[DocumentEntity.editLogAttr] = new(EditLogEntity) { log -> log[EditLogEntity.editLogAttr] = EditLog.empty() }
          it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
        }
        val state = SchemaCheckingApiUpdateSchemaHighlightingStateClosure(document)(this)
        val range = document.asDocument().captureTextRange(TextRange(1, 4))
        state[SchemaWorkerStateEntity.actualHighlightingAttr] =
          persistentMapOf(CheckerInfo(CheckerId.SCHEMA_CHECKER, node) to highlights.mapTo(persistentListOf<CheckerHighlight>().builder()) { CheckerHighlight(range, it) }.build())
        document
      }
      val novelty = SchemaCheckingApi(PluginScope(SchemaPlugin, EmptyCoroutineContext)).getMarkupNovelty(document.uid, 4, null)
      novelty.noveltyId to novelty.markupBatches.toFlow().toList().flatMap { it.added }
    }

  // Two problems in run.json or settings.json marked none ("Got outdated markup" in the log): the daemon's client
  // (DocumentDaemonEntity.applyBatchesAndNovelty) takes ids after the last novelty seen, up to the novelty's own id.
  @Test
  fun theIdsOfANoveltyFollowTheLastOneSeen() {
    val (noveltyId, added) = novelty(SimpleProblem("one", Severity.Error), SimpleProblem("two", Severity.Warning))
    assertEquals(2, added.size)
    assertTrue(added.all { it.id in 5..noveltyId } && added.map { it.id }.toSet().size == 2, "ids ${added.map { it.id }} of novelty $noveltyId")
  }

  // run.json showed no run mark in the gutter: the run entry of a configuration (NameAnalyser's code vision) was dropped.
  @Test
  fun anAnalyzersCodeVisionIsSentToTheClient() {
    val run = DaemonApi.CodeVisionElementData.ExecutionCodeVisionElementData("hi", DaemonApi.ExecutionDescriptor("hi", "command"))
    val (_, added) = novelty(DaemonCodeVisionHighlight(listOf(run)))
    assertEquals(listOf(listOf(run)), added.map { (it as DaemonApi.Highlight.CodeVisionInfo).codeVisionElementData })
  }
}
