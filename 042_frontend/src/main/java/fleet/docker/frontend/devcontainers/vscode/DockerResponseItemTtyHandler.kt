package fleet.docker.frontend.devcontainers.vscode

import com.github.dockerjava.api.model.BuildResponseItem
import com.intellij.docker.agent.progress.DockerProgressDetailsFormat
import com.intellij.docker.agent.progress.DockerResponseItem
import com.intellij.docker.agent.progress.TtySink
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedHashMap

/**
 * Renders Docker build response items to a TTY, redrawing each progress stream in place on the
 * line it was first printed to.
 */
class DockerResponseItemTtyHandler(private val ttySink: TtySink) {

    // Store up indexes for current streams so we can adjust the cursor position relative to
    // them as they are updated.
    private val currentStreams: MutableMap<String, Int> = LinkedHashMap()
    private val progressFormat = DockerProgressDetailsFormat()

    fun handleItem(item: BuildResponseItem) {
        val buildResponseId = item.id
        val cursorDown: Int
        if (buildResponseId != null && item.progress != null) {
            // A new id appends one line and gets index equal to the prior stream count, so streams
            // keep first-seen order.
            val itemIdx = currentStreams.getOrPut(buildResponseId) {
                ttySink("\r\n") // grow the log viewer
                currentStreams.size
            }
            // Lines from this stream's row to the bottom: with 3 streams, index 1 moves up 2
            // lines.
            cursorDown = currentStreams.size - itemIdx
            ttySink.ttyCursorUp(cursorDown)
        } else {
            // New stream of data which is not a progress update, forget any streams we have recorded
            currentStreams.clear()
            cursorDown = 0
        }

        displayItem(item)

        if (buildResponseId != null) {
            // Restores the row below all streams; cursorDown is 0 when the id had no progress, so
            // this is a no-op there.
            ttySink.ttyCursorDown(cursorDown) // Relative on previous position
        }
    }

    private fun displayItem(item: BuildResponseItem) {
        if (item.errorDetail?.code == 401) {
            ttySink("authentication is required")
            return
        }
        var endLine = ""
        val stream = item.stream ?: ""
        // Progress without stream text overwrites the current line and ends with "\r" so the next
        // redraw starts at column 0.
        if (stream.isEmpty() && item.progressDetail != null) {
            ttySink.ttyClearLine()
            endLine = "\r"
        }
        if (item.time != null && item.time != 0L) {
            ttySink("${TIME_FORMAT.format(Date(item.time!!))} ")
        }
        if (item.id != null) {
            ttySink("${item.id}: ")
        }
        if (item.from != null) {
            ttySink("(from ${item.from})")
        }
        if (item.progressDetail != null) {
            val progressDetail = DockerResponseItem.ProgressDetail.Impl(item.progressDetail!!.start.orZero(),
                                                                        item.progressDetail!!.total.orZero(),
                                                                        item.progressDetail!!.current.orZero())
            val progressString = progressFormat.toTtyString(progressDetail)
            ttySink("${item.status} $progressString$endLine")
        } else if (item.stream != null) {
            // If the output stream includes a newline, make sure it includes carriage return
            // as well.
            val fixedStream = item.stream!!.replace("(?<=[^\r])\n".toRegex(), "\r\n")
                .let { stream -> if (stream.startsWith('\n')) "\r" + stream else stream }
            ttySink(fixedStream + endLine)
        } else if (item.errorDetail != null) {
            val error = item.errorDetail!!
            // Ensure we display a sensible message if daemon error received with null status
            val errorMessage = item.status.takeIf { !it.isNullOrBlank() } ?: "Error response from daemon:"
            val errorDetailMessage = error.message?.takeIf { !it.isNullOrBlank() } ?: "Error code ${error.code}"
            ttySink("$errorMessage $errorDetailMessage\r\n")
        } else {
            val status = item.status ?: ""
            endLine = "\r"
            ttySink("$status$endLine\n")
        }
    }

    companion object {
        val TIME_FORMAT: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS")
        private fun Long?.orZero() = this ?: 0L
    }
}
