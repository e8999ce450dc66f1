/*
 * Renders the buttons shown under a merge conflict and applies the chosen resolution to the
 * editor's document. Each click runs one async change. First an edit looks up the conflict's two
 * intervals by id and deletes text ranges. Then cleanConflict drops those intervals and postlines
 * from the markup and deletes the markup entity once no intervals remain.
 */
package fleet.diff.frontend

import andel.editor.deleteRanges
import andel.text.TextRange
import andel.text.shift
import andel.text.textLines

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists

import fleet.common.document.EditorEntity
import fleet.compose.theme.theme
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.buttonStyle
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.frontend.localPluginScope
import fleet.frontend.editor.edit
import fleet.frontend.ui.editor.EditorEntityKey
import fleet.util.openmap.BoundedOpenMap

import elnovia.ElnoviaContext
import elnovia.ui.components.editor.EditorData

@Composable
fun ElnoviaContext.renderOursPostline(postlines: List<OursPostline>, meta: BoundedOpenMap<EditorData, Any>) {
  // The editor comes from the render metadata; a missing EditorEntityKey throws here.
  val editor = meta[EditorEntityKey]!!

  // Only the first postline is used, and an empty list throws.
  val postline = postlines.first()

  Row(
    content = {
      Spacer(modifier = Modifier.width(8.dp))

      acceptButton("Accept Yours", postline) {
        acceptOurs(postline, editor)
      }

      Spacer(modifier = Modifier.width(8.dp))

      acceptButton("Accept Both", postline) {
        acceptBoth(postline, editor)
      }
    }
  )
}


@Composable
fun ElnoviaContext.renderTheirsPostline(postlines: List<TheirsPostline>, meta: BoundedOpenMap<EditorData, Any>) {
  val editor = meta[EditorEntityKey]!!

  val postline = postlines.first()

  Row(
    content = {
      Spacer(modifier = Modifier.width(8.dp))

      acceptButton("Accept Theirs", postline, ConflictsViewRenderTheirsPostlineClosure1x1(postline, editor))
    }
  )
}

@Composable
private fun ElnoviaContext.acceptButton(text: String, conflictPostLine: ConflictPostLine, onClick: ChangeScope.() -> Unit) {
  // The plugin scope is read during composition so the click handler can launch a change later.
  val pluginScope = getCurrent(localPluginScope)
  Button(
    style = buttonStyle().let { style ->
      style.copy(
        decorations = style.decorations.copy(textStyle = TextStyleKeys.small),
        colors = style.colors.copy(background = theme[ThemeKeys.gitDiffBackgroundConflict])
      )
    },
    onClick = {
      pluginScope.changeAsync {
        // Order matters here: the edit finds the intervals by this conflict's ids, and
        // cleanConflict removes those ids right after.
        onClick()
        cleanConflict(conflictPostLine)
      }
    },
    text = text
  )
}

private fun ChangeScope.acceptOurs(
  postline: ConflictPostLine,
  editor: EditorEntity,
) {
  editor.edit(this) {
    val document = document
    with(postline) {
      // A conflict keeps its "ours" interval under id * 2 and its "theirs" interval under id * 2 + 1
      val (our, their) = conflictMarkup.intervals.let {
        it?.findById(id * 2) to it?.findById(id * 2 + 1)
      }
      // If either interval is missing, the text is left as is, though cleanup still runs after the
      // edit.
      if (our != null && their != null) {
        // The marker is the line where ours begins. If that line runs past our.to, the range
        // shifts back one char. For example, with our.from 0, line end 12 and our.to 10, the range
        // is [-1, 11), which the max below clamps to [0, 11).
        val conflictMarkerEnd = document.text.view().textLines(true).atCharOffset(our.from).toChar
        val ourMarker = TextRange(our.from, conflictMarkerEnd)
          .shift(if (conflictMarkerEnd > our.to) -1 else 0)
        // Keeps the ours body and removes everything from our.to to their.to, which is the whole
        // theirs side.
        document.deleteRanges(
          listOf(
            ourMarker.copy(
              start = Math.max(
                0L,
                ourMarker.start
              )
            ), TextRange(our.to, their.to)
          )
        )
      }
    }
  }
}

internal fun ChangeScope.acceptTheirs(
  postline: ConflictPostLine,
  editor: EditorEntity,
) {
  editor.edit(this) {
    val document = document
    with(postline) {
      val (our, their) = conflictMarkup.intervals.let {
        it?.findById(id * 2) to it?.findById(id * 2 + 1)
      }
      if (our != null && their != null) {
        // The deleted range starts one char before the line holding their.to. If that start falls
        // before their.from, the range shifts forward one, so its end can pass the text length,
        // which the min below caps.
        val conflictMarkerStart = document.text.view().textLines(true).atCharOffset(their.to).fromChar
        val theirMarker = TextRange(conflictMarkerStart - 1, their.to)
          .shift(if (conflictMarkerStart - 1 < their.from) 1 else 0)
        // Removes the ours side [our.from, their.from) together with the closing marker.
        document.deleteRanges(
          listOf(
            TextRange(our.from, their.from),
            theirMarker.copy(
              end = Math.min(
                theirMarker.end,
                document.text.charCount
              )
            )
          )
        )
      }
    }
  }
}

private fun ChangeScope.acceptBoth(
  postline: ConflictPostLine,
  editor: EditorEntity,
) {
  editor.edit(this) {
    val document = document
    with(postline) {
      val (our, their) = conflictMarkup.intervals.let {
        return@let it?.findById(id * 2) to it?.findById(id * 2 + 1)
      }
      if (our != null && their != null) {
        // Keeps both bodies and deletes the opening line, the gap between the sides, and the
        // closing line. For example, with our.from 10, line end 18, our.to 30, their.from 40,
        // marker start 51 and their.to 60, the deleted ranges are [10,18), [31,40) and [50,60).
        val conflictMarkerEnd = document.text.view().textLines(true).atCharOffset(our.from).toChar
        val conflictMarkerStart = document.text.view().textLines(true).atCharOffset(their.to).fromChar
        document.deleteRanges(
          listOf(
            TextRange(our.from, Math.min(conflictMarkerEnd, our.to)),
            TextRange(
              if (Math.min(conflictMarkerEnd, our.to) == our.to) our.to else our.to + 1,
              their.from
            ),
            TextRange(
              Math.max(conflictMarkerStart - 1, their.from),
              if (Math.max(
                  conflictMarkerStart - 1,
                  their.from
                ) == their.from
              ) their.to + 1 else their.to
            )
          )
        )
      }
    }
  }
}

private fun ChangeScope.cleanConflict(postline: ConflictPostLine) {
  // Both ids of the conflict are dropped from the intervals and the postlines, so later lookups of
  // this id find nothing.
  postline.conflictMarkup.intervals = postline.conflictMarkup.intervals?.removeByIds(
    listOf(
      postline.id * 2,
      postline.id * 2 + 1
    )
  )
  postline.conflictMarkup.postlines = postline.conflictMarkup.postlines?.removeByIds(
    listOf(
      postline.id * 2,
      postline.id * 2 + 1
    )
  )
  // Drop the markup entity once it has no conflicts left
  val entity = postline.conflictMarkup.intervals
  // The entity is deleted only when intervals exist and are empty. A null interval set leaves it
  // alone, and exists() keeps a deleted entity from being deleted again.
  if (entity?.asIterable()?.iterator()?.hasNext() == false) {
    if (postline.conflictMarkup.exists()) {
      delete(postline.conflictMarkup)
    }
  }
}
