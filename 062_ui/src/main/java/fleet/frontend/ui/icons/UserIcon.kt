/*
 * Renders a user's avatar as a 16dp colored circle that shows the username as a tooltip and the
 * first character of the name in white. The background is one of ten theme colors. It is chosen by
 * a random generator seeded with the hash of the user id, so equal hashes pick the same color.
 */
package fleet.frontend.ui.icons

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import fleet.common.user.UserEntity
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.modifiers.tooltip
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import kotlin.random.Random
import elnovia.ElnoviaContext
import org.jetbrains.skia.BreakIterator

private val colorKeys = listOf(
  ThemeKeys.userColorBackgroundOne,
  ThemeKeys.userColorBackgroundTwo,
  ThemeKeys.userColorBackgroundThree,
  ThemeKeys.userColorBackgroundFour,
  ThemeKeys.userColorBackgroundFive,
  ThemeKeys.userColorBackgroundSix,
  ThemeKeys.userColorBackgroundSeven,
  ThemeKeys.userColorBackgroundEight,
  ThemeKeys.userColorBackgroundNine,
  ThemeKeys.userColorBackgroundTen
)

@Composable
fun ElnoviaContext.userIcon(userEntity: UserEntity) {
  val userColor = userColor(userEntity)
  val iconSize = 16.dp
  Box(
    Modifier
      .tooltip(userEntity.username)
      .size(iconSize)
      .background(
        color = userColor,
        shape = CircleShape
      ),
    contentAlignment = Alignment.Center,
  ) {
    UiText(
      text = userEntity.shortName,
      color = Color.White
    )
  }
}

val UserEntity.shortName: String
  get() {
    val string = username
    val wordBoundaries = BreakIterator.makeCharacterInstance().apply {
      setText(string)
    }
    // A character break iterator finds the end of the first user-perceived character, so combining
    // marks or emoji stay whole. If the iterator finds no boundary after 0, the first char is used
    // instead.
    return (wordBoundaries.following(0).takeIf { it > 0 }?.let { string.substring(0, it) }
            ?: string.first().toString()).uppercase()
  }

@Composable
private fun ElnoviaContext.randomColor(rnd: Random): Color {
  return theme[colorKeys.random(rnd)]
}

@Composable
fun ElnoviaContext.userColor(userEntity: UserEntity): Color {
  // A seeded generator makes the pick repeatable for a user rather than changing on each
  // recomposition.
  val rnd = Random(userEntity.userId.hashCode())
  return randomColor(rnd)
}
