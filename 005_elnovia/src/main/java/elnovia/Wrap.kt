package elnovia

/**
 * Runs this body through wrapper in the given context: wrapper gets the body and decides how and
 * when it runs.
 */
context(context: ElnoviaContext)
fun <T> ((ElnoviaContext) -> T).wrap(wrapper: ElnoviaContext.(body: (ElnoviaContext) -> T) -> T): T =
  context.wrapper(this)

/** Runs body in this context, then after; the result is the body's. */
fun <T> ElnoviaContext.wrap(body: (ElnoviaContext) -> T, after: ElnoviaContext.() -> Unit): T {
  val result = body(this)
  after()
  return result
}
