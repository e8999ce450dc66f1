// Stand-in for the docker agent's progress line format: a bar with the amount done of a total.
package com.intellij.docker.agent.progress

class DockerProgressDetailsFormat(private val unit: String? = null) {
  fun toTtyString(current: Long, total: Long): String {
    val width = 30
    val done = if (total > 0) (current.coerceIn(0, total) * width / total).toInt() else 0
    val bar = "[" + "=".repeat(done) + (if (done < width) ">" + " ".repeat(width - done - 1) else "") + "]"
    return "$bar ${amount(current)}/${amount(total)}"
  }

  fun toTtyString(current: Int, total: Int): String = toTtyString(current.toLong(), total.toLong())

  fun toTtyString(detail: DockerResponseItem.ProgressDetail): String = toTtyString(detail.current - detail.start, detail.total - detail.start)

  private fun amount(value: Long): String = if (unit != null) "$value $unit" else bytes(value)

  private fun bytes(value: Long): String = when {
    value >= 1L shl 30 -> "%.2fGB".format(value / (1L shl 30).toDouble())
    value >= 1L shl 20 -> "%.2fMB".format(value / (1L shl 20).toDouble())
    value >= 1L shl 10 -> "%.2fkB".format(value / (1L shl 10).toDouble())
    else -> "${value}B"
  }
}
