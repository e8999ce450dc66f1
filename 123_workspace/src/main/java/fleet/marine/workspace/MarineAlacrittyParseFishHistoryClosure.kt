/*
 * Keeps the text before a line's first newline, or the whole line if there is none.
 */
package fleet.marine.workspace

internal object MarineAlacrittyParseFishHistoryClosure : (String) -> String {
  override fun invoke(line: String) = line.takeWhile { it != '\n' }
}
