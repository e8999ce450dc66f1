package elnovia.windowManagement.api

/** The unit of text an assistive tool asks for around an offset. */
enum class TextSegmentGranularity {
  Character,
  Word,
  Sentence,
  Line,
  Paragraph,
}
