package fleet.marine.workspace

/**
 * With no ';' the result is empty, so such lines yield "" rather than the raw line.
 */
internal object MarineAlacrittyParseZshHistoryClosure : (String) -> String {
  // Keeps only the text after the first ';'
  override fun invoke(line: String) = line.dropWhile { it != ';' }.drop(1)
}
