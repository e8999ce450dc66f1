package fleet.frontend.lang.typingAssist

import andel.text.TextFragment

/** The piece of this fragment from [from] until [to], offsets counted from the fragment start. */
internal fun TextFragment.subSequence(from: Long, to: Long): TextFragment = TextFragment(source, fromChar + from, fromChar + to)
