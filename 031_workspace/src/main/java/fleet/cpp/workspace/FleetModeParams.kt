/*
 * An empty class that carries no parameters and has no members.
 */
package fleet.cpp.workspace

class FleetModeParams {
}
