/*
 * Declares an empty object visible only within this file.
 */
package fleet.workspace.topology

private object TopologyWorker
