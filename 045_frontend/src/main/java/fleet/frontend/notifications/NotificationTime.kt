/*
 * Turns a millisecond epoch timestamp into captions for a notification list: a day label (Today,
 * Yesterday or a short localized date) and a 24-hour clock time, both read in the system default
 * time zone.
 */
package fleet.frontend.notifications

import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import kotlinx.serialization.Serializable

@Serializable
data class NotificationTime(
  val epochTime: Long) {
  sealed class RenderedDate {
    object Today : RenderedDate()
    object Yesterday : RenderedDate()
    data class JustDate(val date: String) : RenderedDate()

    val caption: String
      get() = when (this) {
        is Today -> "Today"
        is Yesterday -> "Yesterday"
        is JustDate -> date
      }
  }

  sealed class RenderedTime {
    class Ago(val count: Int, val name: String) : RenderedTime()
    class JustTime(val time: String) : RenderedTime()

    val caption: String
      get() = when (this) {
        is Ago -> "$count" + name[0]
        is JustTime -> time
      }
  }

  fun getDate(): RenderedDate {
    val timeNow = LocalDateTime.now()
    val msgTime = localDateTime()
    return when {
      msgTime.toLocalDate() == timeNow.toLocalDate() -> RenderedDate.Today
      // Only calendar dates are compared, so a message from 23:50 the previous local day is
      // Yesterday even if it is just minutes old.
      msgTime.toLocalDate() == timeNow.toLocalDate().minusDays(1) -> RenderedDate.Yesterday
      else -> RenderedDate.JustDate(msgTime.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT)))
    }
  }

  fun getTime(): RenderedTime {
    val msgInstant = Instant.ofEpochMilli(epochTime)
    // The offset is the one in force at the message instant, so a time from before a
    // daylight-saving change keeps its clock time.
    val offset: ZoneOffset = ZoneId.systemDefault().rules.getOffset(msgInstant)
    val dt = LocalDateTime.ofInstant(msgInstant, offset)
    val formatter = DateTimeFormatter.ofPattern("HH:mm")
    return RenderedTime.JustTime(dt.format(formatter))
  }

  private fun localDateTime(): LocalDateTime {
    val msgInstant = Instant.ofEpochMilli(epochTime)
    return LocalDateTime.ofInstant(msgInstant, ZoneId.systemDefault().rules.getOffset(msgInstant))
  }
}
