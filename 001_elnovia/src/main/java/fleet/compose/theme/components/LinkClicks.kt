package fleet.compose.theme.components

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.ExperimentalTextApi
import androidx.compose.ui.text.LinkAnnotation

/** This text with every link calling [onClick] with that link when it is clicked, in place of the link's own action. */
@OptIn(ExperimentalTextApi::class)
internal fun AnnotatedString.withLinkClicks(onClick: (LinkAnnotation) -> Unit): AnnotatedString =
  mapAnnotations { range ->
    when (val link = range.item) {
      is LinkAnnotation.Url -> AnnotatedString.Range(link.copy(linkInteractionListener = { onClick(link) }), range.start, range.end, range.tag)
      is LinkAnnotation.Clickable -> AnnotatedString.Range(link.copy(linkInteractionListener = { onClick(link) }), range.start, range.end, range.tag)
      else -> range
    }
  }
