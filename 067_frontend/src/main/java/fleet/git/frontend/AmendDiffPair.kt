/*
 * Declares an entity type that adds no properties beyond DiffPair.
 */
package fleet.git.frontend

interface AmendDiffPair : DiffPair {

}
