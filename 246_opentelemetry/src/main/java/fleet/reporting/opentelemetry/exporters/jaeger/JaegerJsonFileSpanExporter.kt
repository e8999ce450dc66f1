package fleet.reporting.opentelemetry.exporters.jaeger

import io.opentelemetry.api.common.AttributeKey
import io.opentelemetry.api.common.AttributeType
import io.opentelemetry.api.common.Attributes
import io.opentelemetry.sdk.common.CompletableResultCode
import io.opentelemetry.sdk.resources.Resource
import io.opentelemetry.sdk.trace.data.SpanData
import io.opentelemetry.sdk.trace.export.SpanExporter
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import java.nio.file.Files
import java.nio.file.Path

@Serializable
internal data class JSpan(
  val traceID: String,
  val spanID: String,
  val operationName: String,
  val references: List<JReference>,
  val startTime: Long,
  val duration: Long,
  val tags: List<JTag>,
  val logs: List<JLog>,
  val processID: String,
)

@Serializable
internal data class JTrace(val traceID: String, val spans: List<JSpan>, val processes: Map<String, JProcess>)

@Serializable
internal data class JTraces(val data: List<JTrace>)

/** Keeps the exported spans and writes them, one Jaeger JSON file per shutdown, into [directory]. */
class JaegerJsonFileSpanExporter(private val resource: Resource, private val directory: Path) : SpanExporter {
  private val spans = ArrayList<JSpan>()
  private val json = Json { encodeDefaults = true }

  override fun export(spans: Collection<SpanData>): CompletableResultCode {
    val converted = spans.map { it.toJSpan() }
    synchronized(this.spans) { this.spans.addAll(converted) }
    return CompletableResultCode.ofSuccess()
  }

  override fun flush(): CompletableResultCode = CompletableResultCode.ofSuccess()

  override fun shutdown(): CompletableResultCode {
    val taken = synchronized(spans) { spans.toList().also { spans.clear() } }
    if (taken.isEmpty()) return CompletableResultCode.ofSuccess()
    val process = JProcess(
      serviceName = resource.getAttribute(AttributeKey.stringKey("service.name")) ?: "unknown",
      tags = stringTags(resource.attributes),
    )
    val traces = taken.groupBy { it.traceID }.map { (id, list) -> JTrace(id, list, mapOf(PROCESS_ID to process)) }
    return try {
      Files.createDirectories(directory)
      Files.writeString(directory.resolve("trace-${System.currentTimeMillis()}.json"),
                        json.encodeToString(JTraces.serializer(), JTraces(traces)))
      CompletableResultCode.ofSuccess()
    }
    catch (e: java.io.IOException) {
      CompletableResultCode.ofFailure()
    }
  }

  private fun SpanData.toJSpan(): JSpan {
    val parent = parentSpanContext
    return JSpan(
      traceID = traceId,
      spanID = spanId,
      operationName = name,
      references = if (parent.isValid) listOf(JReference("CHILD_OF", parent.traceId, parent.spanId)) else emptyList(),
      startTime = startEpochNanos / 1000,
      duration = (endEpochNanos - startEpochNanos) / 1000,
      tags = tags(attributes) + JTag.JTagString("otel.status_code", "string", status.statusCode.name),
      logs = events.map { JLog(it.epochNanos / 1000, listOf(JTag.JTagString("event", "string", it.name)) + tags(it.attributes)) },
      processID = PROCESS_ID,
    )
  }

  private fun tags(attributes: Attributes): List<JTag> = attributes.asMap().map { (key, value) ->
    when (key.type) {
      AttributeType.BOOLEAN -> JTag.JTagBoolean(key.key, "bool", value as Boolean)
      AttributeType.STRING_ARRAY, AttributeType.BOOLEAN_ARRAY, AttributeType.LONG_ARRAY, AttributeType.DOUBLE_ARRAY ->
        JTag.JTagList(key.key, "string", (value as List<*>).map { it.toString() })
      else -> JTag.JTagString(key.key, "string", value.toString())
    }
  }

  private fun stringTags(attributes: Attributes): List<JTag.JTagString> =
    attributes.asMap().map { (key, value) -> JTag.JTagString(key.key, "string", value.toString()) }

  private companion object {
    const val PROCESS_ID = "p1"
  }
}
