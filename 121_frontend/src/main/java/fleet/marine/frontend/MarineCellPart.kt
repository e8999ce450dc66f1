/*
 * The two parts of a cell that MarineCellFocus can point at.
 */
package fleet.marine.frontend

enum class MarineCellPart {
  INPUT,
  OUTPUT;
}
