package fleet.util

/** Runs [block] as a span of something done very often: only timed at trace level of the tracing log. */
inline fun <T> frequentSpan(name: String, block: () -> T): T = fleet.tracing.span(name, block = block)
