package fleet.schema.common

import fleet.api.FileAddress
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.rete.first
import fleet.schema.protocol.SchemaDataKind
import kotlin.reflect.KClass
import kotlin.reflect.safeCast
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking

class ValueSchemaDataCheckTest {
  private object NameKind : SchemaDataKind

  private class Value(override val value: String) : Checkable<String> {
    override val isNull: Boolean get() = false
    override fun asMap(): List<Checkable.Property<String>>? = null
    override fun asList(): List<Checkable<String>>? = null
    override fun <R : Any> asOf(kClass: KClass<R>): R? = kClass.safeCast(value)
  }

  // run.json's values of a data kind ("name", "file", "program") were checked by none of the kind's analyzers
  // (fleet.log: "ValueSchema not support custom data checks"): no empty-name problem, no run mark in the gutter.
  @Test
  fun theAnalyzersOfAValuesKindCheckIt(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val analyzer = object : IndependentSchemaDataAnalyzer<String, String> {
      override suspend fun analyze(value: String, node: String, fileAddress: FileAddress?): SchemaAnalysisResult =
        SchemaAnalysisResult.singleHighlight(0, 1, SimpleProblem("bad $value", Severity.Error))
    }
    change { new(SchemaDataAnalyzerEntity) { it[SchemaDataAnalyzerEntity.kindAttr] = NameKind; it[SchemaDataAnalyzerEntity.analyzerAttr] = analyzer } }
    val checkers = ValueSchema(String::class, NameKind).check(Value("hi")).dataCheckersFlow(null).first()
    val finished = checkers.map { it.analysisStatusFlow().toList().last() as AnalysisStatus.AnalysisFinished }
    assertEquals(listOf(listOf("bad hi")), finished.map { it.highlights.map { h -> (h.highlight as Schema.Problem).message } })
  }
}
