package andel.text

/** The characters of this text from offset [from] up to [to]. */
fun Text.charSequence(from: Long, to: Long): TextFragmentCharSequence = view().charSequence(from, to)
