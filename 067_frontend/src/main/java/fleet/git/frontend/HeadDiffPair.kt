/*
 * Marks diff pairs that compare against HEAD and adds nothing beyond DiffPair.
 */
package fleet.git.frontend

interface HeadDiffPair : DiffPair
