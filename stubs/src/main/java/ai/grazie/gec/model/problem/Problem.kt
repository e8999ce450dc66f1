// Stand-in for the AI platform's grammar problems.
package ai.grazie.gec.model.problem

/** A mistake in a sentence: where it is, what it is and how to fix it. */
data class Problem(val offset: Int, val length: Int, val message: String, val fixes: List<String> = emptyList()) {
  fun withOffset(shift: Int): Problem = copy(offset = offset + shift)
}

data class SentenceWithProblems(val sentence: String, val problems: List<Problem>)
