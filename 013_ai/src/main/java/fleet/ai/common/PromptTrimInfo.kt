/*
 * Records a prompt's full and trimmed lengths and counts it as trimmed whenever the two differ.
 */
package fleet.ai.common

public class PromptTrimInfo(public val lengthFull: Int, public val lengthTrimmed: Int) {
  public val isTrimmed: Boolean = lengthFull != lengthTrimmed
}
