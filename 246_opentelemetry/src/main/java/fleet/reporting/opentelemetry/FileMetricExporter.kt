package fleet.reporting.opentelemetry

import io.opentelemetry.sdk.common.CompletableResultCode
import io.opentelemetry.sdk.metrics.InstrumentType
import io.opentelemetry.sdk.metrics.data.AggregationTemporality
import io.opentelemetry.sdk.metrics.data.MetricData
import io.opentelemetry.sdk.metrics.export.MetricExporter
import java.io.IOException
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardOpenOption

/** Appends every exported metric to a file, one line each: time, name and points. */
internal class FileMetricExporter(private val fileName: String) : MetricExporter {
  override fun getAggregationTemporality(instrumentType: InstrumentType): AggregationTemporality = AggregationTemporality.CUMULATIVE

  override fun export(metrics: Collection<MetricData>): CompletableResultCode = try {
    Files.newBufferedWriter(Path.of(fileName), StandardOpenOption.CREATE, StandardOpenOption.APPEND).use { out ->
      val now = System.currentTimeMillis()
      for (metric in metrics) {
        out.write("$now ${metric.name} ${metric.data.points.joinToString(" ")}")
        out.newLine()
      }
    }
    CompletableResultCode.ofSuccess()
  }
  catch (e: IOException) {
    CompletableResultCode.ofFailure()
  }

  override fun flush(): CompletableResultCode = CompletableResultCode.ofSuccess()

  override fun shutdown(): CompletableResultCode = CompletableResultCode.ofSuccess()
}
