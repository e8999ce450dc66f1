package fleet.util

/** Runs [block] one level deeper, as [IndentingStringBuilder.Context.indented] does. */
fun IndentingStringBuilder.Context.indent(block: IndentingStringBuilder.Context.() -> Unit) {
  indented(block)
}
